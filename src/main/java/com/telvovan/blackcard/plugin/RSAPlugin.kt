/*
 * Encrypts each string in the JavaScript argument array with a public key, or decrypts each with a
 * private key, through RsaUtil and the plugin's context, then returns the array through the
 * callback. Entries are overwritten in place, index by index, so the result keeps the input's
 * length and order. Unknown or null actions fall through to CordovaPlugin's default handling.
 */
package com.telvovan.blackcard.plugin

import com.telvovan.libcore.utils.RsaUtil
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

/**
 * Cordova plugin for rsa
 */
class RSAPlugin : CordovaPlugin() {

    @Throws(JSONException::class)
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        if (action != null) {
            when (action) {
                ACTION_PRIVATE_DECRYPT, ACTION_PUBLIC_ENCRYPT -> {
                    // A null args array gives a length of zero, so the loop is skipped.
                    val len = args?.length() ?: 0
                    for (i in 0 until len) {
                        if (action == ACTION_PUBLIC_ENCRYPT) {
                            // optString returns an empty string for a missing or JSON-null entry,
                            // and that empty string is what RsaUtil then receives.
                            args?.put(i, RsaUtil.getPublicEncrypt(args?.optString(i), mContext))
                        } else {
                            args?.put(i, RsaUtil.getPrivateDecrypt(args?.optString(i), mContext))
                        }
                    }
                    callbackContext?.success(args)
                    return true
                }
            }
        }
        return super.execute(action, args, callbackContext)
    }

    companion object {
        const val PLUGIN_NAME = "RSAPlugin"
        const val ACTION_PUBLIC_ENCRYPT = "publicEncrypt"
        const val ACTION_PRIVATE_DECRYPT = "privateDecrypt"
    }
}
