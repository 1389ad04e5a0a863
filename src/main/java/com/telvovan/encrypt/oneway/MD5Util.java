/*
 * Computes the MD5 digest of a string as uppercase hexadecimal text, with an optional salt
 * appended to the data; md5 delegates to md5WithSalt with an empty salt.
 */
package com.telvovan.encrypt.oneway;

import android.support.annotation.NonNull;

import com.telvovan.encrypt.base.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description MD5加密
 */
public class MD5Util {


    /**
     * MD5加密
     */
    public static String md5(@NonNull String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return md5WithSalt(data, "");
    }

    /**
     * MD5加盐加密
     */
    public static String md5WithSalt(@NonNull String data, String salt) {
        // Null or empty data returns an empty string. If MD5 is unavailable, the stack trace is
        // printed and an empty string is also returned.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String signature = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update((data + salt).getBytes());
            byte[] m = md5.digest();//加密
            for (byte b : m) {
                // Masking with 0xFF makes each byte non-negative, and the zero pad keeps every
                // byte at two digits. For example, byte -1 gives ff and byte 10 gives 0a, so the
                // 16 digest bytes always make 32 characters.
                String temp = Integer.toHexString(0xFF & b);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                signature += temp;
            }
            signature = signature.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature;
    }

}
