/*
 * Shows a web page in its own Cordova screen, and posts a body from the launching intent instead
 * of a plain load when one is given. The postData field is filled by setupViews and read by
 * loadUrl. Settings turn on geolocation and DOM storage, and the plugin setup adds a
 * network-status service and lets two app URL schemes through the navigation whitelist. Navigating
 * to a close or deposit-callback URL ends the screen. Later resumes call the page's onResume hook.
 */
package com.telvovan.blackcard.ui.activity

import android.app.Activity
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

import com.telvovan.blackcard.plugin.NetworkManager
import com.telvovan.libcore.utils.ToolUtils

import org.apache.cordova.BaseCordovaWebActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginEntry
import org.apache.cordova.bean.RouteBean
import org.apache.cordova.plugin.WhitelistPlugin

class ThirdCorWebActivity : BaseCordovaWebActivity() {
    /**
     * Set to false on the first onResume, so the page hook runs only when the user comes back to
     * this screen, not at launch.
     */
    private var firstResume = true
    private var postData: String? = ""
    override fun extendWebSettings(ws: WebSettings) {
        // Both the TelvoVan and the Cordova tokens carry the app version name.
        ws.userAgentString += " TelvoVan(UnionBlackCard/" + ToolUtils.getVersionName(this) + ") Cordova/" + ToolUtils.getVersionName(this)
    }

    override fun getAppPackageName(): String {
        return packageName
    }

    override fun setupViews() {
        // A missing extra leaves postData null, and loadUrl treats that the same as an empty body.
        postData = intent.getStringExtra("postData")
        hideTitle(this, true, null)
    }

    override fun loadUrl(s: String?) {
        // A missing or empty body loads the page normally; otherwise the body is posted
        if (postData.isNullOrEmpty()) super.loadUrl(s) else systemWebView.postUrl(s, postData?.toByteArray())
    }

    override fun switchTab(activity: Activity?, tabIndex: Int, extraParam: String?, callbackContext: CallbackContext?) {

    }

    override fun backTo(activity: Activity?, pageId: String?, callbackContext: CallbackContext?) {

    }

    override fun configureWebSettings(ws: WebSettings) {
        super.configureWebSettings(ws)
        ws.setGeolocationEnabled(true)
        // getDir makes the private directory named database if it does not exist yet, and
        // geolocation data is kept there.
        val dir = applicationContext.getDir("database", Context.MODE_PRIVATE)
        ws.setGeolocationDatabasePath(dir.path)
        ws.domStorageEnabled = true
    }

    override fun onUrlLoading(view: WebView, url: String, bean: RouteBean?) {
        // Both checks match substrings anywhere in the URL, and other URLs do nothing here. A
        // close exits without setting a result, so the caller gets the default cancelled code.
        // Only a deposit callback reports RESULT_OK.
        if (url.contains("unionblackcard://close_thirdWebview")) finish() else if (url.contains("callback.html?f=deposit")) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            // Runs the global window.onResume function defined by the current page.
            systemWebView.loadUrl("javascript:window.onResume();")
        }
    }

    override fun initWebView() {
        super.initWebView()
        //扩展插件
        var entry = PluginEntry("NetworkStatus", NetworkManager())
        // Pages reach NetworkManager through the service name NetworkStatus.
        appView.pluginManager.addService(entry)
        val w = appView.pluginManager.getPlugin("WhitelistPlugin") as WhitelistPlugin
        // Lets navigation to any weixin: or alipays: URL through the whitelist.
        w.allowedNavigations.addWhiteListEntry("weixin:*", true)
        w.allowedNavigations.addWhiteListEntry("alipays:*", true)
    }
}
