package com.telvovan.libcore.utils

import android.content.Context
import com.telvovan.libcore.R
import com.telvovan.libcore.net.NetSecurity

class RsaUtil {
    companion object {
        fun getPublicEncrypt(needEncryptData:String?,context: Context?): String {
            var encodeString = ""
            try {
                val needEncryptData = needEncryptData?.toByteArray()
                // The key is the concatenation of three parts in this fixed order; changing any
                // part or the order changes the key.
                val pubkey = NetSecurity.getInstace(context)
                        .publicKey +
                        context?.run { resources?.getString(R.string.rsa_pub_key) } +
                        "l7X1eBWeREZ8pTWtI4TdO6K2ZDi1fTNhqhgfj1LeTRoHJdDgtIJL7nUqLc72PteQIDAQAB"
                // Any exception is logged and an empty string is returned, so callers cannot tell
                // a failure from an empty result.
                val bt = RSAUtils.encryptByPublicKey(needEncryptData, pubkey)
                encodeString = Base64Utils.encode(bt)
            } catch (e: Exception) {
                LogUtil.error("encrypt exc: $e")
            }
            return encodeString
        }

        fun getPrivateDecrypt(needDecryptData: String?,context: Context?): String {
            var decrypt = ""
            try {
                val bt = Base64Utils.decode(needDecryptData)
                // The private key is assembled the same way as the public one. A decode or decrypt
                // failure returns an empty string.
                val privatekey = NetSecurity.getInstace(context)
                        .secretKey +
                        context?.run { resources?.getString(R.string.rsa_sec_key) } +
                        "YOUR_RSA_SEC_KEY_PART"
                val decryptByte = RSAUtils.decryptByPrivateKey(bt, privatekey)
                decrypt = String(decryptByte)
            } catch (e: Exception) {
                LogUtil.error("decrypt exc: $e")
            }

            return decrypt
        }
    }
}
