/*
 * Opens a URL passed from JavaScript in an external browser for the "openUrlInBrowser" action. It
 * first targets the stock Android browser activity and falls back to any app that handles
 * ACTION_VIEW for that URI when that activity cannot be resolved. An empty URL reports an error to
 * JavaScript, while missing arguments or other actions just return false.
 */
package com.telvovan.blackcard.plugin

import android.content.Intent
import android.net.Uri
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

/**
 * Cordova plugin for openUrlInBrowser
 */
class TelvovanMainPlugin : CordovaPlugin() {

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        var url: String
        if (OPEN_URL_IN_BROWSER == action) {
            if (args.length() > 0) {
                // The cast throws ClassCastException when the first argument is not a string, for
                // example a number.
                url = args.get(0) as String
                if (url.length > 0) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                    // Clearing the component turns the explicit intent into an implicit one, so
                    // the system picks any handler when the com.android.browser activity is not
                    // installed.
                    if (intent.resolveActivity(mActivity.packageManager) == null) intent.component = null
                    mActivity.startActivity(intent)
                    callbackContext.success()
                    return true
                } else {
                    callbackContext.error("Exception：url is empty!")
                }
                return false
            }
        }
        return false
    }

    companion object {
        private const val OPEN_URL_IN_BROWSER = "openUrlInBrowser"
    }
}
