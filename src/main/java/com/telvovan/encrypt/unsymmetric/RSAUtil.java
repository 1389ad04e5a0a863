/*
 * Generates 1024-bit RSA key pairs and signs, verifies, encrypts and decrypts with Base64 key
 * strings. getKeyPair returns both keys in a map. getKey turns either key into the Base64 text of
 * its standard encoding, X.509 for the public key and PKCS#8 for the private key, which is the
 * form that sign, verify and rsa parse back. Key factories and generators come from two private
 * helpers that request the BC provider on API 16 and later. rsa sizes its blocks from KEY_SIZE
 * rather than from the key, so keys must be 1024 bits.
 */
package com.telvovan.encrypt.unsymmetric;

import android.os.Build;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA非对称加密
 */
public class RSAUtil {
    /**
     * 加密算法RSA
     */
    private static final String KEY_ALGORITHM = "RSA";
    /**
     * RSA密钥长度
     */
    private static final int KEY_SIZE = 1024;

    /**
     * RSA公钥加密
     */
    public static final int RSA_PUBLIC_ENCRYPT = 0;
    /**
     * RSA私钥加密
     */
    public static final int RSA_PRIVATE_ENCRYPT = 2;
    /**
     * RSA公钥解密
     */
    public static final int RSA_PUBLIC_DECRYPT = 1;
    /**
     * RSA私钥解密
     */
    public static final int RSA_PRIVATE_DECRYPT = 3;

    /**
     * 生成密钥对
     *
     * @return Map<String,Object> 密钥对
     * @throws Exception
     */
    public static Map<String, Object> getKeyPair() throws Exception {
        // The helper chooses the provider; the size must be set before generateKeyPair is called.
        KeyPairGenerator keyPairGenerator = getKeyPairGenerator();
        keyPairGenerator.initialize(KEY_SIZE);        //设置密钥对的bit数
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();        //获取公钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();    //获取私钥
        // These two key strings are the ones getKey looks up, so both places must use the same
        // names.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);            //将密钥对存在map中便于使用
        keyMap.put("RSAPublicKey", publicKey);
        keyMap.put("RSAPrivateKey", privateKey);
        return keyMap;
    }

    /**
     * 通过key值得到公钥或者私钥
     *
     * @param keyMap map指定获取公钥还是私钥
     * @param isPublic      true,得到公钥 false,得到私钥
     * @return String
     */
    public static String getKey(Map<String, Object> keyMap, boolean isPublic) {
        // If the map lacks the requested entry, key is null and getEncoded throws a
        // NullPointerException. Flag 0 is Base64.DEFAULT, whose output contains line breaks that
        // the decode calls accept.
        Key key = (Key) keyMap.get(isPublic ? "RSAPublicKey" : "RSAPrivateKey");
        return new String(Base64.encode(key.getEncoded(), 0));
    }

    /**
     * 签名
     */
    public static String sign(byte[] data, String privatekey) throws Exception {
        // Expects the Base64 PKCS#8 text that getKey returns for the private key.
        byte[] keyBytes = Base64.decode(privatekey.getBytes(),
                0);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // 取私钥匙对象
        Signature signature = Signature.getInstance("MD5withRSA");
        // MD5withRSA must match the algorithm that verify uses, or verification fails.
        signature.initSign(privateK);
        signature.update(data);
        return new String(Base64.encode(signature.sign(),
                0));
    }

    /**
     * 验证
     */
    public static boolean verify(byte[] data, String publickey, String sign)
            throws Exception {
        // Expects the Base64 X.509 text that getKey returns for the public key; sign must be the
        // Base64 output of the sign method.
        byte[] keyBytes = Base64.decode(publickey.getBytes(), 0);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);//构造X509EncodedKeySpec对象
        KeyFactory keyFactory = getKeyFactory();//KEY_ALGORITHM 指定加密算法
        PublicKey pubKey = keyFactory.generatePublic(keySpec);           //取公钥匙对象
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(pubKey);
        signature.update(data);
        // A mismatched signature returns false, while malformed key or signature text throws
        // instead.
        return signature.verify(Base64.decode(sign.getBytes(), 0));
    }

    /**
     * API 16 及以上使用 BC 提供者
     */
    private static KeyFactory getKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Build.VERSION_CODES.JELLY_BEAN is API 16. On those versions the provider is requested by
        // name, and a missing provider throws NoSuchProviderException.
        KeyFactory keyFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                KeyFactory.getInstance(KEY_ALGORITHM, "BC") :
                KeyFactory.getInstance(KEY_ALGORITHM);//KEY_ALGORITHM 指定加密算法
        return keyFactory;
    }

    /**
     * API 16 及以上使用 BC 提供者
     */
    private static KeyPairGenerator getKeyPairGenerator() throws NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                KeyPairGenerator.getInstance(KEY_ALGORITHM, "BC") :
                KeyPairGenerator.getInstance(KEY_ALGORITHM);
        return keyPairGenerator;
    }

    /**
     * RSA加密，解密
     *
     * @param data 加密内容
     * @param key  BASE64过的key串
     * @return 加密/解密后的byte[]
     */
    public static byte[] rsa(byte[] data, String key, int mode) throws Exception {
        // Modes 0 and 1 parse the key as an X.509 public key. Any other value, including an
        // unknown one, parses it as a PKCS#8 private key.
        Key mKey;
        //Base64解码密钥
        byte[] decodeBase64Key = Base64.decode(key, 0);
        KeyFactory keyFactory = getKeyFactory();
        if (mode == RSA_PUBLIC_ENCRYPT || mode == RSA_PUBLIC_DECRYPT) {//用公钥
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeBase64Key);
            mKey = keyFactory.generatePublic(keySpec);
        } else {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodeBase64Key);
            mKey = keyFactory.generatePrivate(keySpec);
        }
        // The transformation is only the factory's algorithm name, so cipher mode and padding are
        // the provider's defaults.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // With KEY_SIZE 1024, an encrypt block holds 128 - 11 = 117 input bytes and a decrypt
        // block holds 128 bytes of ciphertext.
        int MAX_ENCRYPT_BLOCK = KEY_SIZE / 8 - 11;
        int MAX_DECRYPT_BLOCK = KEY_SIZE / 8;
        // Only modes 0 and 2 encrypt; every other mode value decrypts.
        if (mode == RSA_PUBLIC_ENCRYPT || mode == RSA_PRIVATE_ENCRYPT) {
            cipher.init(Cipher.ENCRYPT_MODE, mKey);//加密模式
        } else {
            cipher.init(Cipher.DECRYPT_MODE, mKey);//解密模式
        }
        // Empty data skips the loop and returns an empty array without calling the cipher.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密/解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > (mode == RSA_PUBLIC_ENCRYPT || mode == RSA_PRIVATE_ENCRYPT ?
                    MAX_ENCRYPT_BLOCK : MAX_DECRYPT_BLOCK)) {
                cache = cipher.doFinal(data, offSet, (mode == RSA_PUBLIC_ENCRYPT || mode == RSA_PRIVATE_ENCRYPT ?
                        MAX_ENCRYPT_BLOCK : MAX_DECRYPT_BLOCK));
                if (mode != RSA_PUBLIC_ENCRYPT && mode != RSA_PRIVATE_ENCRYPT) {
                    // 解密得到的整段不足明文块长度时在前面补0
                    if (cache.length < MAX_ENCRYPT_BLOCK) {
                        byte[] secondCache = new byte[MAX_ENCRYPT_BLOCK];
                        System.arraycopy(cache, 0, secondCache, MAX_ENCRYPT_BLOCK - cache.length, cache.length);
                        cache = secondCache;
                    }
                }
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count, so it always lands on a block
            // boundary.
            offSet = i * (mode == RSA_PUBLIC_ENCRYPT || mode == RSA_PRIVATE_ENCRYPT ?
                    MAX_ENCRYPT_BLOCK : MAX_DECRYPT_BLOCK);
            out.flush();
        }
        byte[] bt = out.toByteArray();
        out.close();
        return bt;
    }

}
