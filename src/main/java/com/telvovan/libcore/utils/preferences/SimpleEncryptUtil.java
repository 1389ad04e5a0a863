/*
 * Encrypts and decrypts strings with AES under a key derived from the device, and carries the
 * ciphertext as Base64 text. getInstance creates one shared instance on its first call. The
 * constructor takes a device identifier, hashes it with SHA-256 together with a fixed suffix, and
 * keeps the first 16 hex characters as the key. Both encrypt and decrypt rebuild the cipher from
 * that key on each call and return null rather than throw when anything fails. The key is fixed by
 * the identifier read when the instance is created.
 */
package com.telvovan.libcore.utils.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SimpleEncryptUtil {

    private static final String TAG = SimpleEncryptUtil.class.getSimpleName();

    /**
     * Sixteen hex characters, which are all ASCII, so getBytes yields exactly 16 bytes under any
     * charset and gives an AES-128 key.
     */
    private String secretKey = null;

    private SimpleEncryptUtil(Context context) {
        // AES key: first 16 hex chars of SHA-256 over the device id plus a fixed suffix
        secretKey = sha256Hex(getDeviceId(context) + "#$ERDTS$D%F^Gojikbh").substring(0, 16);
    }

    /**
     * Holds the single instance and the context passed in the latest getInstance call.
     */
    private static class SimpleEncryptUtilHolder {
        private static Context appContext;

        private static void setContext(Context context) {
            appContext = context;
        }

        private static SimpleEncryptUtil instance;
    }

    public static synchronized SimpleEncryptUtil getInstance(Context context) {
        // The context is replaced on every call but is used only when the instance is first built;
        // later calls return the same instance unchanged.
        SimpleEncryptUtilHolder.setContext(context);
        if (SimpleEncryptUtilHolder.instance == null) {
            SimpleEncryptUtilHolder.instance = new SimpleEncryptUtil(SimpleEncryptUtilHolder.appContext);
        }
        return SimpleEncryptUtilHolder.instance;
    }

    @SuppressLint("HardwareIds")
    private String getDeviceId(Context context) {
        String deviceId;
        try {
            // Build.SERIAL is read by reflection. If the field is missing or unreadable, or its
            // value is empty, ANDROID_ID is used instead.
            deviceId = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception exception) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    private String sha256Hex(String src) {

        String encode = null;

        // Null or empty input yields null; otherwise the result is 64 lowercase hex characters,
        // two for each of the 32 digest bytes.
        if (src != null && src.length() > 0) {

            try {
                MessageDigest ma = MessageDigest.getInstance("SHA-256");
                ma.update(src.getBytes());
                byte[] bb = ma.digest();
                StringBuffer s = new StringBuffer();
                for (int i = 0; i < bb.length; i++) {
                    String h = Integer.toHexString(bb[i] & 0xFF);
                    // Integer.toHexString drops the leading zero, so byte 0x0A gives "a", which is
                    // padded to "0a" to keep two characters per byte.
                    if (h.length() == 1)
                        s.append('0');
                    s.append(h);
                }
                encode = s.toString();
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }

        }

        return encode;
    }

    public String encrypt(String cleartext) {
        String encode = null;
        try {
            // ECB uses no IV, so the same plaintext always gives the same ciphertext. PKCS5
            // padding rounds up to a 16-byte block, so a 5-byte input becomes 16 bytes and then 24
            // Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] b = cipher.doFinal(cleartext.getBytes());
            // NO_WRAP keeps the Base64 output on one line, and decrypt decodes it with the same
            // flag.
            encode = android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    public String decrypt(String cypher) {
        String encode = null;
        try {
            // Wrong key, bad padding or input that is not Base64 throws inside the try, so the
            // method returns null.
            byte[] b = android.util.Base64.decode(cypher, android.util.Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrytion = cipher.doFinal(b);
            // Decoded with the platform default charset, the same one getBytes used when
            // encrypting.
            encode = new String(encrytion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

}
