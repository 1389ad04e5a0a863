/*
 * Shows the new-card gift page in an embedded WebView and lets the user claim the gift through a
 * native button. On creation, the title bar and claim button are wired first. The WebView is then
 * configured, the user's token is written as a cookie, and only after that is the page loaded. The
 * claim button calls the server, shows a toast on success and closes the activity.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.DataStrBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.ServerSettings
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.R

/**
 * Describe:领取开卡礼包
 */
@RouteNode(path = "/getdragongift", desc = "开卡礼包领取页面")
class DragonGiftGetActivity : AppBaseActivity<Any>() {

    override fun getLayoutId(): Int = R.layout.third_activity_dragon_gift_get

    override fun createPresenter(): Any? = BasicPresnter(this)

    /**
     * The cookie sync at 62 runs before the load at 64, so the first page request already carries
     * the token cookie.
     */
    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.tv_TitleName) as TextView).apply {
            text = "开卡礼包"
        }
        findViewById<TextView>(R.id.tvTakeGift).setOnClickListener {
            // Requests the gift through the module API and reduces the response to its data field.
            // The request passes through the transformer bound to this activity.
            RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).openGiftUrl
                    .compose(LifyCyclerTransformer(this@DragonGiftGetActivity))
                    .map { t: DataStrBean -> t.data }
                    .subscribeWithListener(this@DragonGiftGetActivity.context) {
                        // Only the success path is handled here: it shows a toast and closes the
                        // page, so the user is returned to the previous screen.
                        onNextAction {
                            showToast("开卡礼包领取成功")
                            finish()
                        }
                    }
        }
        findViewById<WebView>(R.id.webView).apply {
            val websetting = this.settings
            // Settings and clients must be applied before loadUrl, otherwise the first load runs
            // with the defaults.
            initWebSettings(websetting)
            syncCookies("https://h5.member.example/app.activity.html#/NewCardGift")
        }
        // The address goes through ServerSettings.url before loading, so the final URL is decided
        // by that helper rather than by the literal.
        findViewById<WebView>(R.id.webView).loadUrl(ServerSettings.url("https://h5.member.example/app.activity.html#/NewCardGift"))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    private fun initWebSettings(websetting: WebSettings) {
        // The mixed-content setter only exists from Lollipop onward, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.webView).settings
                    .mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        websetting.javaScriptCanOpenWindowsAutomatically = true // 设置通过js打开的窗体是否自动打开
        websetting.useWideViewPort = true//设置view port属性，允许应用使用页内html标签的view port值
        websetting.javaScriptEnabled = true// 设置是否允许执行JavaScript脚本
        websetting.displayZoomControls = false// 不显示缩放按钮
        websetting.allowFileAccess = true// 设置允许访问文件数据
        websetting.builtInZoomControls = true// 设置内置的缩放控件,若为false，则该WebView不可缩放
        websetting.setSupportZoom(true)//设置是否支持缩放
        websetting.loadWithOverviewMode = true// 内容缩小至适合屏幕宽度
        websetting.savePassword = false// 不保存密码
        websetting.allowFileAccessFromFileURLs = false//不允许file域的url中的JS访问其它file域的内容
        websetting.allowFileAccess = true//设置允许访问本地文件

        websetting.allowUniversalAccessFromFileURLs = false//不允许file域的url中的JS访问任意来源
        websetting.allowContentAccess = true//允许访问content URL
        websetting.setGeolocationEnabled(true)// 开启定位
        websetting.domStorageEnabled = true
        // Removes any JavaScript bridge registered under this name, so page scripts cannot reach
        // it.
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("android")
        // Appends the app marker and version name to the default User-Agent, so every request from
        // the page carries them.
        websetting.userAgentString = websetting.userAgentString + " ExampleApp(ExampleCard/" + ToolUtils.getVersionName(this) + ")"
        findViewById<WebView>(R.id.webView).webViewClient = createWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = createWebChromeClient()
    }

    /**
     * Writes the stored token as a wd-utoken cookie for a host taken from the URL and for three
     * fixed domains. It returns early only when both the token and the URL are empty.
     */
    fun syncCookies(url: String?) {
        if (SpfKey.getToken(this).isNullOrEmpty() && url.isNullOrEmpty()) {
            return
        }
        // Creating the sync manager here lets getInstance at 121 succeed. Stored session cookies
        // are cleared before the new token is written.
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        // Takes the index of the first dot in the URL. If the first dot is at index 10 and the
        // next slash is 15 characters after it, the host becomes substring(10, 25), which starts
        // with the dot.
        val end: Int? = url?.indexOf(".", 0)?.let { it }
        if (end != null && end >= 0 && url != null && url.isNotEmpty()) {
            // 截取url中从第一个"."到其后第一个"/"之间的域名
            var length = url.substring(end).indexOf("/")
            // When no slash follows the dot, the host runs to the end of the URL.
            if (length < 0) {
                length = url.substring(end).length
            }
            val host = url.substring(end, length + end)
            cookieManager.setCookie(host, ("wd-utoken=" + SpfKey.getToken(this)))
        }
        // These three cookies are set whatever host was parsed, so the token is written for these
        // domains even when the URL has no dot.
        cookieManager.setCookie(".member.example" + "/", ("wd-utoken=" + SpfKey.getToken(this)))
        cookieManager.setCookie(".company.example" + "/", ("wd-utoken=" + SpfKey.getToken(this)))
        cookieManager.setCookie(".company-alt.example" + "/", ("wd-utoken=" + SpfKey.getToken(this)))
        CookieSyncManager.getInstance().sync()
    }

    /**
     * An empty subclass keeps the default behaviour, under which links open inside this WebView.
     */
    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {

        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            /**
             * Returning true reports the file-chooser request as handled by this client.
             */
            override fun onShowFileChooser(mWebView: WebView,
                                           filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams): Boolean {
                return true
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }
        }
    }

}
