/*
 * Hashes text with MD5, optionally with a salt appended after the text, and returns 32 uppercase
 * hex characters. Empty input returns "" instead of a digest, and so does a missing MD5 algorithm.
 */
package com.telvovan.appmonitor.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5(@NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return md5WithSalt(text, "");
    }

    /**
     * 带上盐的MD5加密
     */
    public static String md5WithSalt(@NonNull String plainText, String salt) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The salt is appended after the text, and the bytes use the platform default charset.
            byte[] b = md.digest((plainText + salt).getBytes());
            for (byte aB : b) {
                // The mask turns a signed byte into 0..255. A single hex digit is padded, so 0x0A
                // gives "a" and then "0a", keeping every byte at two characters.
                int i = aB & 0xFF;
                String s = Integer.toHexString(i);
                if (s.length() == 1) {
                    s = 0 + s;
                }
                re_md5 += s;
            }
            re_md5 = re_md5.toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            re_md5 = "";
        }
        return re_md5;
    }
}
