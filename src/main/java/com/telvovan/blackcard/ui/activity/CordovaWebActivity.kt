package com.telvovan.blackcard.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.amap.api.location.AMapLocation
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.previewlibrary.BCShowImagePlugin
import com.umeng.analytics.MobclickAgent
import com.telvovan.autosystembar.SystemBarHelper
import com.telvovan.blackcard.R
import com.telvovan.blackcard.plugin.BCNavigateInfoPlugin
import com.telvovan.blackcard.plugin.BCPayConsolePlugin
import com.telvovan.blackcard.plugin.BCToolPlugin
import com.telvovan.blackcard.plugin.BindCardSuccessPlugin
import com.telvovan.blackcard.plugin.ChooseCouponPlugin
import com.telvovan.blackcard.plugin.CustomSaveImageGallery
import com.telvovan.blackcard.plugin.CustomSharePlugin
import com.telvovan.blackcard.plugin.DateSelectPlugin
import com.telvovan.blackcard.plugin.NetworkManager
import com.telvovan.blackcard.plugin.RSAPlugin
import com.telvovan.blackcard.utils.CordovaWebUtils
import com.telvovan.commonplugin.LogoutEvent
import com.telvovan.commonplugin.plugin.PasteboardPlugin
import com.telvovan.commonplugin.plugin.UserPlugin
import com.telvovan.commonplugin.plugin.TelvovanMainPlugin
import com.telvovan.component.contacts.AddressbookPlugin
import com.telvovan.componentservice.MainService
import com.telvovan.facemodule.FacePlugin
import com.telvovan.facemodule.MoxiePlugin
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.lifecycle.ITrackerIgnore
import com.telvovan.libcore.model.CordovaWebReloadEvent
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.FloatingLayerManager
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.SystemBarTintManager
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.UrlUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.activity.ScreenShotShareActivity
import com.telvovan.locationmodule.MapPlugin
import com.telvovan.plugin.CitySelectPlugin
import com.telvovan.share.library.bean.ShareEntity
import com.telvovan.share.library.util.ScreenShotListenManager

import org.apache.cordova.BaseCordovaWebActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginEntry
import org.apache.cordova.bean.RouteBean
import org.apache.cordova.plugin.WhitelistPlugin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.Subscription

@RouteNode(path = "/web", desc = "网页")
class CordovaWebActivity : BaseCordovaWebActivity(), ITrackerIgnore, FloatingLayerManager.PopClickListener {
    /**
     * Set only from pageParam page "applyResult"; it makes the back key close through
     * ActivityLifeManager instead of the default handling.
     */
    private var applyResultPage = false
    /**
     * True for page "hotelOrder" or the showCancelDialog extra; the back key then asks for
     * confirmation before leaving.
     */
    private var hotelOrderPage = false
    /**
     * Stays false through the first onResume, where it is first computed, so only later resumes
     * send the broadcast.
     */
    private var applyOrderPage = false
    /**
     * Only created when the title is hidden; otherwise it stays null.
     */
    private var systemBarTintManager: SystemBarTintManager? = null
    private var titleHidden = false
    /**
     * When true, the navigation icon calls finish() directly.
     */
    private var closeWeb = false
    private var screenShotListenManager: ScreenShotListenManager? = null

    /**
     * Both subscriptions are held so onDestroy can unsubscribe them; otherwise RxBus events would
     * keep reaching this activity after it is gone.
     */
    private var locateSubscription: Subscription? = null
    private var reloadSubscription: Subscription? = null

    /**
     * False hides the floating customer-service button; onCustomerClick passes false so the page
     * it opens does not show the button again.
     */
    private var showTalkBtn = true

    /**
     * Intent extras are read first and pageParam may then override them. initStatusBar must run
     * after titleHidden reaches its final value, because it branches on it.
     */
    override fun setupViews() {
        setTrackerInfo("prd",
                Tracker.channel, Tracker.projectName,
                Tracker.instance.visitorId,
                Tracker.lastPage,
                null)
        val title = intent.getStringExtra("title")
        showTalkBtn = intent.getBooleanExtra("showTalkBtn", true)
        closeWeb = intent.getBooleanExtra("closeWeb", false)
        titleHidden = intent.getBooleanExtra("hideTitle", false)

        if (!pageParam.isNullOrEmpty()) {
            // pageParam holds the start parameters as a JSON object. "page" selects the back-key
            // behaviour, and "hideNavBar" can only turn the title off, never back on.
            applyResultPage = (JSONObject(pageParam).optString("page") == "applyResult")
            hotelOrderPage = (JSONObject(pageParam).optString("page") == "hotelOrder")
            //@param json 参数对象，参数对象中，有个hideNavBar表示是否删除导航栏，true表示删除
            titleHidden = JSONObject(pageParam).optBoolean("hideNavBar") || titleHidden
        }
        setTitleText(title)
        // This is ORed in after pageParam, so either source alone turns the cancel dialog on.
        hotelOrderPage = hotelOrderPage || intent.getBooleanExtra("showCancelDialog", false)
        // Only the closeWeb case passes a click listener; the other call sets just the icon.
        if (closeWeb) {
            setNavigationIcon(R.drawable.ic_common_back_gray, View.OnClickListener { finish() })
        } else {
            setNavigationIcon(R.drawable.ic_common_back_gray)
        }
        initTitleRedPoint()
        initStatusBar()
        initScreenShot()
        setupDrawer()
        injectNativeVars()
        // Registration comes last and is undone in onDestroy, so onLogout fires only while this
        // activity exists.
        EventBus.getDefault().register(this)
    }

    /**
     * A page's logout (UserPlugin) logs the app out too: the token goes and the login page opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        SpfKey.setToken(this, "")
        UIRouter.getInstance().openUri(this, "Black://user/login", null)
        finish()
    }

    fun injectNativeVars() {
        // Any CordovaWebReloadEvent posted on RxBus reloads this page; the safe call makes an
        // event that arrives before the web view exists do nothing.
        reloadSubscription = RxBus.getDefault().toObserverable(CordovaWebReloadEvent::class.java).subscribe { systemWebView?.reload() }
    }

    /**
     * Answers each LocateEvent by pushing the current location into BCToolPlugin, found by the
     * name registered in initWebView. Events are dropped unless that plugin has a pending
     * callbackContext.
     */
    fun setupDrawer() {
        locateSubscription = RxBus.getDefault().toObserverable(LocateEvent::class.java).subscribe {
            val pluginManager = appView.pluginManager
            val plugin = pluginManager.getPlugin("BCToolPlugin")
            if (plugin is BCToolPlugin && plugin.callbackContext != null) {
                plugin.sendLocationResult(setupNavInsets())
            }
        }
    }

    /**
     * Returns null when the router has no service under MainService's simple name, or when that
     * service is of another type. Otherwise it returns whatever location the service holds, which
     * may also be null and is passed on unchanged.
     */
    fun setupNavInsets() : AMapLocation? {
        if (Router.getInstance().getService(MainService::class.java.simpleName) == null
            || Router.getInstance().getService(MainService::class.java.simpleName) !is MainService) return null
        val service = Router.getInstance().getService(MainService::class.java.simpleName)
        return (service as MainService).getLocateMapLocation()
    }

    /**
     * Left empty, so back requests from the page do nothing in this activity.
     */
    override fun backTo(activity: Activity?, pageId: String?, callbackContext: CallbackContext?) {}

    private fun initScreenShot() {
        // Listening is started in onResume and stopped in onPause, so only screenshots taken while
        // this page is in front lead to the share screen.
        screenShotListenManager = ScreenShotListenManager.newInstance(this)
        screenShotListenManager?.setListener(object : ScreenShotListenManager.OnScreenShotListener {
            override fun onShot(imagePath: String) {
                shareScreenShot(imagePath)
            }
        })
    }

    /**
     * 标题右侧小红点
     */
    private fun initTitleRedPoint() {
        // The red point and its click handler are added only when a user_id is saved; with none,
        // the right button gets neither.
        val userID = SpfUtils.getInstance(this).getString("user_id", "")
        if (userID.isNotEmpty()) {
            val drawable = resources.getDrawable(R.drawable.ic_title_point)
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set
            // here from its minimum size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvRightBtn.setCompoundDrawables(null, null, drawable, null)
            tvRightBtn.setOnClickListener {
                applyHideNavBar()
            }
        }
    }

    fun applyHideNavBar() {
        // Reached only from the right-button click handler installed in initTitleRedPoint.
        DialogUtils.showTitlePointPopupWindow(tvRightBtn, 55, 5)
    }

    private fun initStatusBar() {
        // With the title hidden, the bars are tinted transparent and the page draws under the
        // status bar. Otherwise SystemBarHelper applies an immersed status bar and the title
        // stays.
        if (titleHidden) {
            systemBarTintManager = SystemBarTintManager(this)
            systemBarTintManager?.setStatusBarTintEnabled(true, this)
            systemBarTintManager?.setNavigationBarTintEnabled(true)
            systemBarTintManager?.setTintColor(android.graphics.Color.TRANSPARENT)
            val coordinatorLayout = findViewById(R.id.coordinatorLayout) as CoordinatorLayout
            // Without this the layout would pad its content for the status bar and leave a gap
            // under the transparent bar.
            coordinatorLayout.fitsSystemWindows = false
            hideTitle(this, true, null)
        } else {
            SystemBarHelper.Builder()
                    .enableImmersedStatusBar(true)
                    .into(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Trace for page "applyOrder": the first resume only sets the flag. Each return to the
        // page after that sends "applyOrderVisible" synchronously, so receivers run before
        // onResume continues.
        if (applyOrderPage) {
            val intent = Intent("applyOrderVisible")
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent)
        } else {
            if (!pageParam.isNullOrEmpty()) applyOrderPage = (JSONObject(pageParam).optString("page") == "applyOrder")
        }
        // The floating layer appears only when showTalkBtn is set and a token is saved, and this
        // activity is registered as its listener.
        if (showTalkBtn) {
            val token = SpfKey.getToken(this)
            if (token.isNotEmpty()) {
                FloatingLayerManager.getInstance(applicationContext).show(this)
                FloatingLayerManager.getInstance(applicationContext).setPopClickListener(this)
            }
        }
        if (screenShotListenManager != null) {
            screenShotListenManager?.startListen()
        }
        // 友盟页面统计
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // The layer is fetched per application context and is not tied to this page, so it is
        // dismissed and its listener cleared whenever the page leaves the front.
        FloatingLayerManager.getInstance(applicationContext).dismiss()
        FloatingLayerManager.getInstance(applicationContext).setPopClickListener(null)
        if (screenShotListenManager != null) {
            screenShotListenManager?.stopListen()
        }
        MobclickAgent.onPause(this)
    }

    /**
     * Every listener and subscription taken in setupViews is released before super.onDestroy().
     */
    override fun onDestroy() {
        if (screenShotListenManager != null) {
            screenShotListenManager?.stopListen()
            screenShotListenManager = null
        }
        if (locateSubscription != null) {
            locateSubscription?.unsubscribe()
            locateSubscription = null
        }
        if (reloadSubscription != null) {
            reloadSubscription?.unsubscribe()
            reloadSubscription = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Opens the customer-service chat as another page through the router, with showTalkBtn false.
     */
    override fun onCustomerClick() {
        val bundle = Bundle()
        bundle.putString("url", "https://kefu.easemob.com/webim/im.html?tenantId=YOUR_TENANT_ID&emgroup=MemberApp")
        bundle.putString("title", "专属管家")
        bundle.putBoolean("showTalkBtn", false)
        UIRouter.getInstance().openUri(this, "Black://app/web", bundle)
    }

    override fun extendWebSettings(webSettings: WebSettings) {
        // Appends a marker carrying the app's version name to the default user agent, so page
        // scripts can tell they run inside this app.
        webSettings.userAgentString = webSettings.userAgentString + " ExampleLender(MemberApp/" + ToolUtils.getVersionName(this) + ") Cordova/" + ToolUtils.getVersionName(this)
    }

    override fun getAppPackageName(): String {
        return packageName
    }

    /**
     * Opens the given main tab and closes this page so it does not stay behind the tab.
     */
    override fun switchTab(activity: Activity?, tabIndex: Int, extraParam: String?, callbackContext: CallbackContext?) {
        PageUtils.openTab(this, tabIndex)
        finish()
    }

    override fun startWithNativePage(activity: Activity?, url: String?, param: String?, callbackContext: CallbackContext?) {
        handleNativeUrl(activity, url, param)
    }

    override fun initWebView() {
        // super runs first so that appView and its pluginManager exist before any service is added
        // or looked up.
        super.initWebView()

        // Runs after super.initWebView(). The names given here are the ones looked up later, for example
        // "BCToolPlugin" in setupDrawer.
        val networkPlugin = PluginEntry("NetworkStatus",
                NetworkManager())
        appView.pluginManager.addService(networkPlugin)

        // 注册自定义BCShowImagePlugin插件
        appView.pluginManager.addService("BCShowImagePlugin", BCShowImagePlugin::class.java.name)

        // 注册自定义分享插件
        appView.pluginManager.addService("SharePlugin", CustomSharePlugin::class.java.name)

        // 注册自定义保存图片插件
        appView.pluginManager.addService("SaveImageGallery", CustomSaveImageGallery::class.java.name)

        appView.pluginManager.addService("PasteboardPlugin", PasteboardPlugin::class.java.name)

        // 注册自定义跳转页面插件
        appView.pluginManager.addService("BCNavigateInfoPlugin", BCNavigateInfoPlugin::class.java.name)

        appView.pluginManager.addService("DateSelectPlugin", DateSelectPlugin::class.java.name)

        appView.pluginManager.addService("BCPayConsolePlugin", BCPayConsolePlugin::class.java.name)

        appView.pluginManager.addService("BindCardSuccessPlugin", BindCardSuccessPlugin::class.java.name)

        appView.pluginManager.addService("BCToolPlugin", BCToolPlugin::class.java.name)

        appView.pluginManager.addService("ChooseCouponPlugin", ChooseCouponPlugin::class.java.name)

        appView.pluginManager.addService("RSAPlugin", RSAPlugin::class.java.name)

        //选择城市插件
        appView.pluginManager.addService("CitySelectPlugin", CitySelectPlugin::class.java.name)

        // The cast throws if no WhitelistPlugin is registered under this name.
        val whitelistPlugin = appView.pluginManager.getPlugin("WhitelistPlugin") as WhitelistPlugin

        // These entries allow navigation to the WeChat and Alipay schemes, which onUrlLoading can
        // then hand to those apps.
        whitelistPlugin.allowedNavigations.addWhiteListEntry("weixin:*", true)

        whitelistPlugin.allowedNavigations.addWhiteListEntry("alipays:*", true)

        initLiveNessLib()
    }

    /**
     * Adds further plugins, then fetches three of them back by name to configure them. Each
     * getPlugin therefore has to come after its addService.
     */
    private fun initLiveNessLib() {
        val pluginManager = appView.pluginManager
        pluginManager.addService("FacePlugin", FacePlugin::class.java.name)

        pluginManager.addService("TelvovanMainPlugin", TelvovanMainPlugin::class.java.name)

        pluginManager.addService("MoxiePlugin", MoxiePlugin::class.java.name)

        // 注册通讯录Plugin
        pluginManager.addService(AddressbookPlugin::class.java.simpleName, AddressbookPlugin::class.java.name)

        // 注册用户Plugin
        pluginManager.addService("UserPlugin", UserPlugin::class.java.name)

        // 注册地图Plugin
        pluginManager.addService("MapPlugin", MapPlugin::class.java.name)

        val userPlugin = pluginManager.getPlugin("UserPlugin") as UserPlugin
        // Gives UserPlugin the request headers that RetrofitUtils builds for Cordova.
        userPlugin.setHeader(RetrofitUtils.createHeaderMapForCordova())

        val moxiePlugin = pluginManager.getPlugin("MoxiePlugin") as MoxiePlugin
        moxiePlugin.useTestServer(false)

        val facePlugin = pluginManager.getPlugin("FacePlugin") as FacePlugin
        // Success is ignored and errors are only logged, so the page loads whether or not the face
        // and ID-card licenses check out.
        facePlugin.checkLivenessLicense(mContext, object : FacePlugin.FaceCallBack {
            override fun onSuccess() {
            }

            override fun onError(msg: String) {
                LogUtil.error("======" + msg)
            }
        })

        facePlugin.checkIdCardLicense(mContext, object : FacePlugin.FaceCallBack {
            override fun onSuccess() {
            }

            override fun onError(msg: String) {
                LogUtil.error("======" + msg)
            }
        })
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Keeps Tracker.currentPage on the latest URL loaded through this method.
        Tracker.currentPage = url
    }

    override fun isIgnored(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // The first matching flag wins, so applyResultPage takes priority over hotelOrderPage.
        if (applyResultPage) {
            ActivityLifeManager.getInstance().finishActivity(CordovaWebActivity::class.java)
        } else if (hotelOrderPage) { // 退出订单取消
            showCancelTipDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The left button only closes the dialog; the right one also finishes the activity. The back
     * key therefore leaves an order page only after confirmation.
     */
    fun showCancelTipDialog() {
        val customDialog = CustomDialog()
        customDialog.setContent(resources.getString(R.string.out_order_tip))
        customDialog.setLeftBtnName("取消")
        customDialog.setRightBtnName("确定")
        customDialog.setOnLeftClickListener {
            customDialog.dismiss()
        }
        customDialog.setOnRightClickListener {
            customDialog.dismiss()
            finish()
        }
        customDialog.show(supportFragmentManager, "cancelTipDialog")
    }

    /**
     * Returns early only when both token and url are empty. Otherwise session cookies are cleared
     * and the token cookie is set for the url's host, when allowed, and for the three fixed
     * domains.
     */
    override fun syncCookie(url: String?) {
        val token = SpfKey.getToken(this)
        if (token.isNullOrEmpty() && url.isNullOrEmpty()) {
            return
        }
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Clears session cookies before the token cookie is written again, so an earlier session's
        // cookies do not remain.
        cookieManager.removeSessionCookie()
        // Host trace: for a url whose host is m.lender.example followed by a path, the first "."
        // sits just after "m". The slice runs from that dot to the next "/", giving
        // ".lender.example". With no "/" after the host, it runs to the end.
        val index = url?.indexOf(".")
        if (index != null && index >= 0) {
            if (url != null && url.isNotEmpty()) {
                val substring = url.substring(index)
                var index1 = substring.indexOf("/")
                if (index1 < 0) {
                    index1 = url.substring(index).length
                }
                val host = url.substring(index, index1 + index)
                // Both the sliced host and the parsed URI host must belong to an allowed domain
                // before the token is written.
                if (isTokenCookieHost(host) && isTokenCookieHost(Uri.parse(url).host ?: "")) {
                    cookieManager.setCookie(host, "wd-utoken=" + SpfKey.getToken(this))
                }
            }
        }
        cookieManager.setCookie(".cardclub.example/", "wd-utoken=" + SpfKey.getToken(this))
        cookieManager.setCookie(".lender.example/", "wd-utoken=" + SpfKey.getToken(this))
        cookieManager.setCookie(".lender-alt.example/", "wd-utoken=" + SpfKey.getToken(this))
        // Flushes the cookies set above to storage.
        CookieSyncManager.getInstance().sync()
    }

    /**
     * The leading dot is stripped and case is ignored. For example, ".M.lender.example" matches
     * through the ".lender.example" suffix, but "otherlender.example" does not, because a dot is
     * required before the suffix.
     */
    private fun isTokenCookieHost(host: String): Boolean {
        val name = host.trimStart('.').toLowerCase()
        return listOf("cardclub.example", "lender.example", "lender-alt.example")
                .any { name == it || name.endsWith(".$it") }
    }

    /**
     * super runs first, then the URL is checked in order: Alipay schemes, close markers, the
     * deposit callback, then map apps. Each matched case returns.
     */
    override fun onUrlLoading(view: WebView?, url: String, bean: RouteBean?) {
        super.onUrlLoading(view, url, bean)
        if (url?.startsWith("alipays:") ?: false || url?.startsWith("alipay") ?: false) {
            // Only non-http Alipay links are handed to an external app, and this page then
            // finishes. If no app can open it, a dialog offers the Alipay download page instead.
            // Alipay links containing http or https are left alone but still end the checks.
            if (!url!!.contains("https:") && !url.contains("http:")) {
                try {
                    loadStartPage(url)
                    finish()
                } catch (e: Exception) {
                    AlertDialog.Builder(this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装") { _, _ -> loadStartPage("https://d.alipay.com") }
                            .setNegativeButton("取消", null)
                            .show()
                }
            }
            return
        } else if (url?.toLowerCase()?.contains("memberapp://close_thirdWebview".toLowerCase()) ?: false) {
            finish()
            return
        } else if (url?.contains("callback.html?f=deposit") ?: false) {
            // Tells the caller the deposit completed before closing.
            setResult(Activity.RESULT_OK)
            finish()
            return
        } else if (url?.toLowerCase()?.contains("memberApp://close_Webview_LT".toLowerCase()) ?: false) {
            onBackPressed()
            return
        }
        if (url?.startsWith("androidamap://route") ?: false) {
            // On success, openAppOrPromptInstall goes back through onBackPressed. On failure, it
            // offers the given install page.
            openAppOrPromptInstall(url, "未检测到高德地图客户端，请安装后重试。", "http://wap.amap.com")
            return
        } else if (url?.startsWith("baidumap://map") ?: false) {
            openAppOrPromptInstall(url, "未检测到百度地图客户端，请安装后重试。", "http://map.baidu.com/zt/client/index/")
            return
        }
    }

    fun loadStartPage(url: String) {
        // startActivity throws when no app handles the URI; openAppOrPromptInstall and
        // onUrlLoading catch this to show the install prompt.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openAppOrPromptInstall(url: String, message: String?, loadUrl: String) {
        try {
            loadStartPage(url)
            // Going back through onBackPressed keeps its rules, so an order page still asks for
            // confirmation after handing off.
            onBackPressed()
        } catch (e: Exception) {
            AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton("立即安装", DialogInterface.OnClickListener { dialog, which -> loadStartPage(loadUrl) })
                    .setNegativeButton("取消", null).show()
        }

    }

    fun handleNativeUrl(activity: Activity?, url: String?, param: String?): Unit {
        if (param != null)
            LogUtil.info("cordova url: $url \nparam: $param")
        when (url) {
            "native://travelPayRusult" -> {
                UIRouter.getInstance().openUri(this, "Black://third/thirdpaysuccess?orderType=1", null)
            }
            "native://expOrderDetail" -> {
                val jsonObject = JSONObject(param)
                UIRouter.getInstance().openUri(mContext, "Black://user/expPrivilege?orderId=" + jsonObject.optLong("orderId"), null)
            }
            "native://payCheckout" -> {
                val jsonObject = JSONObject(param)
                // Trace: {"payType":1,"orderType":3} opens checkout with order type 8.
                // {"payType":2,"orderType":3} opens it with 3.
                if (jsonObject.optInt("payType") == 1) {
                    openCheckout(jsonObject, 8)
                } else {
                    openCheckout(jsonObject, jsonObject.optInt("orderType"))
                }
            }
            "native://orderConfirm", "native://orderConfirmWeb" -> {
                CordovaWebUtils.openOrderConfirm(mContext, param)
            }
            "native://loadThirdWebView" -> {
                val pathUrl = JSONObject(param).optString("startPage")
                openThirdWeb(pathUrl)
            }
            "native://paySuccess" -> {
                val jsonObject = JSONObject(param)
                // Missing fields fall back to the optInt and optString defaults, so an empty
                // object produces orderType=0 and an empty privilegeCode.
                UIRouter.getInstance().openUri(this, "Black://third/thirdpaysuccess" +
                        "?orderType=" + jsonObject.optInt("orderType") +
                        "&privilegeCode=" + jsonObject.optString("privilegeCode"), null)
            }
            else -> {
                // A null, empty or literal "null" param becomes an empty JSON object for the
                // native page.
                UrlUtils.openNativePage(mContext, url, if (param.isNullOrEmpty() || param == "null") JSONObject() else JSONObject(param))
            }
        }
    }

    /**
     * A missing orderId becomes 0 and a missing price becomes NaN, as optLong and optDouble return
     * those defaults.
     */
    fun openCheckout(paramJson: JSONObject, orderType: Int) {
        val bundle = Bundle()
        bundle.putSerializable("simplePayInfo", SimplePayBean(
                paramJson.optLong("orderId"),
                paramJson.optDouble("price"),
                orderType))
        UIRouter.getInstance().openUri(mContext, "Black://user/checkout", bundle)
    }

    fun openThirdWeb(pathUrl: String) {
        val bundle = Bundle()
        bundle.putString("url", pathUrl)
        UIRouter.getInstance().openUri(mContext, "Black://app/thirdweb", bundle)
    }


    /**
     * Shares only the screenshot image, through ScreenShotShareActivity started for a result.
     */
    protected fun shareScreenShot(imgPath: String) {
        val entity = ShareEntity("", "")
        entity.setOnlyImage(true)
        entity.setImagePath(imgPath)
        val realAct = this
        val shareIntent = Intent(realAct, ScreenShotShareActivity::class.java)
        // CLEAR_TOP reuses a share screen already in the task by clearing the activities above it,
        // instead of stacking another.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        shareIntent.putExtra("extra_share_data", entity as Parcelable)
        shareIntent.putExtra("extra_show_channel", 31)
        startActivityForResult(shareIntent, 20112)
    }
}
