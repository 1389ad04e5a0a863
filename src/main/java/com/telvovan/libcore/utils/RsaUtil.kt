/*
 * RSA-encrypts a string with a public key and decrypts with a private key through RSAUtil, with
 * Base64 for the ciphertext. Each key is built at call time by joining three parts: one from
 * NetSecurity, one from a string resource and a final part. On any exception the error is logged
 * and an empty string is returned.
 */
package com.telvovan.libcore.utils

import android.content.Context
import com.telvovan.libcore.R
import com.telvovan.encrypt.unsymmetric.RSAUtil
import com.telvovan.libcore.net.NetSecurity
import com.telvovan.libcore.net.ServerSettings

class RsaUtil {
    companion object {
        fun getPublicEncrypt(needEncryptData:String?,context: Context?): String {
            // Stays empty unless every step below succeeds.
            var encodeString = ""
            try {
                // Kotlin's toByteArray encodes as UTF-8, matching String(bytes) in
                // getPrivateDecrypt.
                val needEncryptData = needEncryptData?.toByteArray()
                // The three parts are joined in a fixed order; changing the order changes the key.
                val pubkey = NetSecurity.getInstace(context)
                        .publicKey +
                        context?.run { resources?.getString(R.string.rsa_pub_key) } +
                        "l7X1eBWeREZ8pTWtI4TdO6K2ZDi1fTNhqhgfj1LeTRoHJdDgtIJL7nUqLc72PteQIDAQAB"
                val bt = RSAUtil.rsa(needEncryptData, pubkey, RSAUtil.RSA_PUBLIC_ENCRYPT)
                // The raw ciphertext bytes are Base64 encoded so the result is text.
                encodeString = Base64Utils.encode(bt)
            } catch (e: Exception) {
                LogUtil.error("encrypt exc: $e")
            }
            return encodeString
        }

        fun getPrivateDecrypt(needDecryptData: String?,context: Context?): String {
            var decrypt = ""
            try {
                // Reverses getPublicEncrypt: Base64-decodes first, then decrypts.
                val bt = Base64Utils.decode(needDecryptData)
                val privatekey = NetSecurity.getInstace(context)
                        .secretKey +
                        context?.run { resources?.getString(R.string.rsa_sec_key) } +
                        ServerSettings.get("rsa.secretKeyTail")
                val decryptByte = RSAUtil.rsa(bt, privatekey, RSAUtil.RSA_PRIVATE_DECRYPT)
                decrypt = String(decryptByte)
            } catch (e: Exception) {
                LogUtil.error("decrypt exc: $e")
            }

            return decrypt
        }
    }
}
