/*
 * A base activity that shows a web page under the shared title bar, with JavaScript turned on.
 * initViews connects the WebView's clients to the subclass's listener, then calls initVariables
 * and then loadUrl, so the subclass can read its address before loading it. The page's title
 * replaces the title bar text. The left button steps back through the page history before it
 * closes the activity.
 */
package com.telvovan.libcore.base

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.telvovan.libcore.R

/**
 * Base of the plain web pages: the shared title bar (back, the page's title) over a WebView. The
 * subclass reads its address (initVariables), loads it (loadUrl) and hears the page's progress.
 */
abstract class AppBaseWebAct : AppBaseActivity<Any?>() {
    /**
     * Set in initViews. Using it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var wvCommonWebView: WebView

    override fun getLayoutId(): Int = R.layout.activity_common_web

    override fun createPresenter(): Any? = null

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setEventListener() {
        findViewById<TextView>(R.id.iv_Left).setOnClickListener {
            // The title bar's left button moves back through the WebView history first and
            // finishes the activity only when there is no page left to return to.
            if (wvCommonWebView.canGoBack()) wvCommonWebView.goBack() else finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        wvCommonWebView = findViewById(R.id.wvCommonWebView)
        // Created before the clients so that every callback forwards to the same listener
        // instance.
        val listener = createWebViewLoadListener()
        wvCommonWebView.settings.javaScriptEnabled = true
        wvCommonWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener.onPageStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener.onPageFinished(view, url)
            }
        }
        wvCommonWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                listener.onProgressChanged(view, newProgress)
            }

            // The text comes from the page's own title; a null title leaves the title bar empty.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                findViewById<TextView>(R.id.tv_TitleName).text = title
            }
        }
        // This order matters: loadUrl may depend on values set in initVariables.
        initVariables()
        loadUrl()
    }

    abstract fun initVariables()

    abstract fun loadUrl()

    abstract fun createWebViewLoadListener(): OnWebViewLoadListener

    interface OnWebViewLoadListener {
        fun onPageStarted()

        fun onPageFinished(view: WebView?, url: String?)

        fun onProgressChanged(view: WebView?, newProgress: Int)
    }
}
