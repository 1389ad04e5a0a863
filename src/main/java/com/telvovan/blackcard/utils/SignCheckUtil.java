/*
 * Computes the SHA-1 fingerprint of the certificate that signed this app. The result is formatted
 * as uppercase hex byte pairs joined by colons. The constructor computes the fingerprint once and
 * keeps it in signatureHash; computeSignatureHash returns null whenever the package info, the
 * certificate factory, certificate parsing or hashing fails.
 */
package com.telvovan.blackcard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验
 */
public class SignCheckUtil {

    /**
     * Fingerprint string in the same colon-separated uppercase hex format that toHexString
     * produces.
     */
    private String expectedSignature = "65:96:78:B5:EE:2F:84:06:14:C0:4A:5F:2F:AE:9E:59:19:B0:0A:79";
    /**
     * Set in the constructor; null if the computation failed.
     */
    private String signatureHash = null;
    private Context context;

    public SignCheckUtil(Context context) {
        this.context = context;
        signatureHash = computeSignatureHash();
    }

    /**
     * @Description 开始计算签名
     */
    public String computeSignatureHash() {
        // Any failure along the chain is only printed and then falls through to the final null
        // return.
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            // 获取签名信息
            byte[] signature = packageInfo.signatures[0].toByteArray();
            // 读取签名信息
            ByteArrayInputStream Byte_stream = new ByteArrayInputStream(signature);
            CertificateFactory certificate_factory = null;
            try {
                certificate_factory = CertificateFactory.getInstance("X509");
            } catch (Exception e) {
                e.printStackTrace();
            }

            X509Certificate x509Cert = null;
            if(certificate_factory != null) {
                try {
                    x509Cert = (X509Certificate) certificate_factory.generateCertificate(Byte_stream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (x509Cert != null) {
                try {
                    // SHA-1 of the DER-encoded certificate gives 20 bytes, which toHexString turns
                    // into 59 characters: 20 pairs and 19 colons.
                    return toHexString(MessageDigest.getInstance("SHA1").digest(x509Cert.getEncoded()));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @Description 将签名转换成十六进制
     */
    private String toHexString(byte[] block) {
        // The capacity of two characters per byte is only a starting size; the colons make the
        // builder grow past it.
        StringBuilder builder = new StringBuilder(block.length * 2);
        for (int i = 0; i < block.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 becomes "ffffffff". The lines
            // below keep the last two characters, giving "ff", and a single digit such as "a" for
            // 10 is padded to "0a".
            String _string = Integer.toHexString(block[i]);
            int oLength = _string.length();
            if (oLength == 1) {
                _string = "0" + _string;
            }
            if (oLength > 2) {
                _string = _string.substring(oLength - 2, oLength);
            }
            builder.append(_string.toUpperCase());
            // A colon separates each pair, with none after the last; an empty array yields an
            // empty string.
            if (i < block.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }
}
