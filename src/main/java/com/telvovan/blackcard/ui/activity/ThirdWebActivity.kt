/*
 * Shows a web page in a WebView, loading the "url" intent extra, posting the "postData" extra as a
 * UTF-8 body when it is present and otherwise doing a plain GET. initViews reads both extras and
 * installs settings and clients before any load, and it closes the screen when there is no URL.
 * The WebViewClient catches certain URL patterns to close the screen, go back, return RESULT_OK,
 * or hand payment-scheme links to another app. File inputs in the page run from onShowFileChooser
 * through launchFileChooser and the system chooser to onActivityResult, which answers the saved
 * callback. onPause pauses the WebView; each onResume after the first resumes it and calls the
 * page's window.onResume.
 */
package com.telvovan.blackcard.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.blackcard.R
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_third_web_activity.*

/**
 * 第三方webView
 */
@RouteNode(path = "/thirdweb", desc = "第三方webview")
class ThirdWebActivity : AppBaseActivity<Any>() {

    private var url: String? = null
    private var postData: String? = null
    // Set only after webView.onPause() succeeds, so onResume resumes only a WebView that was
    // really paused.
    private var webViewPaused = false
    // Held from launchFileChooser until onActivityResult delivers one answer, then cleared.
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    // The first onResume follows the initial load in initViews, so the page's resume hook is
    // skipped that time.
    private var isFirstResume = true

    // Matched in onActivityResult to recognise the chooser's result.
    private val fileChooserRequestCode = 1

    override fun getLayoutId(): Int = R.layout.activity_third_web_activity

    override fun createPresenter(): Any? = BasicPresnter(this)

    override fun initViews(saveInstanceState: Bundle?) {
        postData = intent.getStringExtra("postData")
        url = intent.getStringExtra("url")

        val webSettings = webView.settings

        // Clients and settings must be in place before loading, so the first navigation already
        // passes through the overriding WebViewClient.
        configureWebSettings(webSettings)

        // URL 为空时直接关闭页面
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // 判断是否有 postData，决定使用 postUrl 还是 loadUrl
        if (!postData.isNullOrEmpty()) {
            // The body is sent as raw bytes, so "a=1&b=2" becomes 7 UTF-8 bytes in the POST.
            webView.postUrl(url, postData?.toByteArray(Charsets.UTF_8))
        } else {
            webView.loadUrl(url) // 只传递 URL
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    // Enables JavaScript, zoom, DOM storage, geolocation and file and content access, tags the
    // user agent, and installs both clients.
    private fun configureWebSettings(settings: WebSettings) {
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources, with the platform deciding which
            // content types are allowed.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 启用 JavaScript
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.displayZoomControls = false
        settings.allowFileAccess = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.loadWithOverviewMode = true
        settings.savePassword = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowFileAccess = true
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowContentAccess = true

        // 启用 Geolocation API
        settings.setGeolocationEnabled(true)
        // The geolocation database goes in the app-private "database" directory, which getDir
        // creates if it is missing.
        settings.setGeolocationDatabasePath(applicationContext.getDir("database", MODE_PRIVATE).path)
        settings.domStorageEnabled = true
        webView.removeJavascriptInterface("android")
        // Appends the app's version name to the default agent, for example "<default UA>
        // TelvoVan(UnionBlackCard/<versionName>)", so pages can tell they run inside this app.
        settings.userAgentString = settings.userAgentString + " TelvoVan(UnionBlackCard/${ToolUtils.getVersionName(this)})"
        // 添加 WebViewClient 和 WebChromeClient
        webView.webViewClient = createWebViewClient()
        webView.webChromeClient = createWebChromeClient()
    }

    override fun onBackPressed() {
        // Walks back through the WebView history first and closes the screen only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // The WebView is resumed only if onPause managed to pause it, and the flag is reset so
            // the next pause starts clean.
            if (webViewPaused) {
                webView.onResume()
                webViewPaused = false
            }
            webView.loadUrl("javascript:window.onResume();")
        }
    }

    override fun onPause() {
        // Any exception from pausing is logged and swallowed, and webViewPaused then stays false.
        if (webView != null) {
            try {
                webView.onPause()
                webViewPaused = true
            } catch (e: Exception) {
                LogUtil.error("onPause Exception")
            }
        }
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handled only while a chooser request is pending. A canceled result, or one
        // with no data, becomes an empty array. The WebView must still get that answer, or it will
        // not open another chooser.
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
            val results = if (result != null) arrayOf(result) else arrayOf<Uri>()

            filePathCallback?.onReceiveValue(results)
            // Cleared so that a later result with the same request code cannot answer the page
            // twice.
            filePathCallback = null
        }
    }

    // Launch the file chooser
    private fun launchFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        this.filePathCallback = filePathCallback

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        }

        startActivityForResult(chooserIntent, fileChooserRequestCode)
    }

    // Handle opening external URLs
    fun openUrlExternally(url: String) {
        // startActivity throws when no app handles the URI, and the payment branch relies on this
        // to show its install dialog.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    // Create WebViewClient
    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returns true when a URL is handled here. Every other URL, including the deposit
             * callback, falls through to the superclass result, and the WebView loads it itself.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Handle different URL schemes
                when {
                    url.startsWith("alipays:") || url.startsWith("alipay") -> {
                        if (!url.contains("https:") && !url.contains("http:")) {
                            try {
                                openUrlExternally(url)
                            } catch (e: Exception) {
                                // If launching fails, a dialog offers a download page, which is
                                // opened externally as well.
                                AlertDialog.Builder(context).apply {
                                    setMessage("未检测到支付宝客户端，请安装后重试。")
                                    setPositiveButton("立即安装") { _, _ ->
                                        openUrlExternally("https://d.alipay.com")
                                    }
                                    setNegativeButton("取消", null)
                                }.show()
                            }
                            return true
                        }
                    }

                    url.toLowerCase().contains("unionblackcard://close_thirdWebview".toLowerCase()) -> {
                        finish()
                        return true
                    }

                    // This substring match is case-sensitive, and RESULT_OK lets a caller that
                    // used startActivityForResult see the deposit as finished.
                    url.contains("callback.html?f=deposit") -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    url.toLowerCase().contains("unionBlackCard://close_Webview_LT".toLowerCase()) -> {
                        // 返回上一个页面
                        onBackPressed()
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Handle SSL errors
                android.support.v7.app.AlertDialog.Builder(context).apply {
                    // The load stays on hold until the user picks proceed or cancel.
                    setMessage("SSL证书认证失败,此链接可能不安全,是否继续访问网页")
                    setPositiveButton("继续") { _, _ -> handler.proceed() }
                    setNegativeButton("取消") { _, _ -> handler.cancel() }
                    create().show()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url) // Call the superclass implementation
            }
        }
    }

    // Create WebChromeClient
    private fun createWebChromeClient(): WebChromeClient {
        // Only onShowFileChooser changes behaviour here; the other overrides defer to the
        // superclass.
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                    mWebView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
            ): Boolean {
                // Handle file chooser
                launchFileChooser(filePathCallback)
                // Returning true promises the WebView that filePathCallback will be answered.
                // fileChooserParams is not read, so the page's accept types and multiple-selection
                // flag are ignored.
                return true
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }
        }
    }

}
