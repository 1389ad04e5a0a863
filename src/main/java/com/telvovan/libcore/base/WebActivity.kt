/*
 * Generic web page screen: gotoThis starts it with a URL extra, initVariables reads that URL, and
 * loadUrl hands it to the inherited web view. It acts as its own load listener, and its page
 * callbacks do nothing.
 */
package com.telvovan.libcore.base

import android.content.Context
import android.content.Intent
import android.webkit.WebView

class WebActivity : AppBaseWebAct(), AppBaseWebAct.OnWebViewLoadListener {
    lateinit var loadUrlStr: String

    override fun initVariables() {
        // Must run before loadUrl, because reading the lateinit field before it is assigned
        // throws.
        loadUrlStr  = intent.getStringExtra(LOAD_URL)
    }

    override fun loadUrl() {
        wvCommonWebView.loadUrl(loadUrlStr)
    }

    override fun onPageStarted() {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun createWebViewLoadListener(): OnWebViewLoadListener {
        // Returning this routes the page callbacks to the empty overrides above.
        return this
    }

    companion object {
        /**
         * The same key is written by gotoThis and read by initVariables, so both must use this
         * constant.
         */
        val LOAD_URL = "load_url"
        fun gotoThis(context: Context, loadUrlStr: String) {
            var intent = Intent(context, WebActivity::class.java)
            intent.putExtra(LOAD_URL, loadUrlStr)
            context.startActivity(intent)
        }
    }
}
