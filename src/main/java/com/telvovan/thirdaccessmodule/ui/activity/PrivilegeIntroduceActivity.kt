/*
 * Shows an introduction screen for one privilege chosen by a "type" string, loading its page into
 * a WebView and setting up the bottom buttons for that type. getTitleText maps the type to a
 * title, button labels, a layout (the single apply button or the left/right pair), a real-name
 * flag and a URL. It runs from initViews, and again from onNewIntent after state is reset. Each
 * click first passes blockIfVerificationNeeded and may then ask the presenter for real-name
 * status; the callback getRealNameSatus replays that click by its action code. Other presenter
 * callbacks open routed or web pages, or show dialogs.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.DragonV2EventCode
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IPrivilegeIntroduceContract
import com.telvovan.thirdaccessmodule.contract.presenter.PrivilegeIntroducePresenterImpl

import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.third_activity_privilege_introduce.*

@RouteNode(path = "/privilegeIntroduce", desc = "特权介绍页")
class PrivilegeIntroduceActivity : AppBaseActivity<IPrivilegeIntroduceContract.IPrivilegeIntroducePresenter>(),
    IPrivilegeIntroduceContract.IPrivilegeIntroduceView {

    // Filled from the "type" intent extra by the router's injector. Every branch in getTitleText,
    // the click handlers and the block checks compares against this string, so an unmatched value
    // gets the generic title and no click actions.
    @JvmField
    @Autowired(name = "type")
    var pageType: String? = null

    // Set true only inside getTitleText, for types that need a verified real name before acting.
    // onNewIntent resets it so a later type does not inherit it.
    var requiresRealName = false
        private set
    // Holds the last answer from the presenter's real-name query. Once it is true, left and right
    // clicks skip the query and act directly.
    private var realNameVerified = false

    // Click codes are passed to queryRealNameStatus and come back in getRealNameSatus, so the
    // callback knows which click to replay.
    val applyAction = 1
    private val leftAction = 2
    private val rightAction = 3


    override fun createPresenter(): IPrivilegeIntroduceContract.IPrivilegeIntroducePresenter {
        return createPresenterImpl()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Reads the extra directly when injection left pageType null or empty.
        if (pageType.isNullOrEmpty()) {
            pageType = intent.getStringExtra("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_privilege_introduce
    }

    override fun setEventListener() {

    }

    override fun getPADoctorTypeSuccess(showType: String) {
        // For "2", the button pair replaces the apply button and the first four characters of each
        // label are enlarged. Any other value keeps only the apply button.
        if (showType == "2") {
            val btnLeft = findViewById<TextView>(R.id.btnLeft)
            btnLeft.text = createEnlargedText(btnLeft.text)

            val btnRight = findViewById<TextView>(R.id.btnRight)
            btnRight.text = createEnlargedText(btnRight.text)

            btnApply.visibility = View.GONE
            llDoubleBtn.visibility = View.VISIBLE
        } else {
            llDoubleBtn.visibility = View.GONE
            btnApply.visibility = View.VISIBLE
        }
    }

    // Scales characters 0 to 3 to 1.8 times their size. The text needs at least four characters,
    // because setSpan throws when the range passes the end.
    fun createEnlargedText(btnText: CharSequence): SpannableString {
        val spannableString = SpannableString(btnText)
        spannableString.setSpan(RelativeSizeSpan(1.8f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun showGotoRealNameDialog() {
        DialogUtils.showNeedRealNameDialog(this, supportFragmentManager,
            resources.getString(R.string.need_real_name_at_first))
    }

    override fun getPADoctorSuccess(paDoctorUrl: String) {
        openThirdWebUrl(paDoctorUrl)
    }

    // A false result fetches the loan token straight away. A true result first shows a confirm
    // dialog, and only its right button fetches the token.
    override fun authorizeLoanResult(result: Boolean) {
        if (!result) {
            presenter!!.getLoanToken()
        } else {
            showAuthorizeDialog()
        }
    }

    fun showAuthorizeDialog() {
        val dialog = CustomDialog()
        dialog.setContent("是否授权本平台获取您的账户信息到合作方借款账户")
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("授权")
        dialog.setOnLeftClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            presenter!!.getLoanToken()
        })
        dialog.show(supportFragmentManager, "authorizeDialog")
    }

    // Opens the preload page through the router and records a history entry for the credit page.
    override fun getLoanTokenSuccess() {
        openWebPage("duomi/preload.html?channel=12")
        presenter!!.recordHistory("BLACK_CREDIT", "native://loanIntroduction")
    }

    fun openWebPage(url: String?) {
        openWebPageWithTitleOption(url, false)
    }

    // Does nothing for a null or empty URL. Otherwise it routes to the in-app web page with the
    // URL and a flag for hiding its title.
    fun openWebPageWithTitleOption(url: String?, hideTitle: Boolean) {
        if (url != null && url.isNotEmpty()) {
            val params = Bundle()
            params.putString("url", url)
            params.putBoolean("hideTitle", hideTitle)
            UIRouter.getInstance().openUri(context, "Black://app/web", params)
        }
    }

    private fun openThirdWebUrl(url: String) {
        openThirdWebPage(url, null)
    }

    // Unlike openWebPage, hands the URL on without an empty check, together with an optional post
    // body, to the third-party web page route.
    fun openThirdWebPage(url: String, postData: String?) {
        val params = Bundle()
        params.putString("url", url)
        params.putString("postData", postData)
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", params)
    }

    // A null error counts as code 0. A positive code shows a dismissable dialog with the message;
    // anything else shows a toast.
    override fun getLoanTokenFailed(error: ApiException?) {
        if ((error?.code ?: 0) > 0) {
            val errorMsg = error?.displayMessage ?: ""
            showErrorTipDialog(errorMsg)
        } else {
            showToast(error?.displayMessage)
        }
    }

    fun showErrorTipDialog(errorMsg: String) {
        val dialog = CustomDialog()
        dialog.setContent(errorMsg)
        dialog.setRightBtnName("知道了")
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show(supportFragmentManager, "errorDialog")
    }

    protected fun createPresenterImpl(): IPrivilegeIntroduceContract.IPrivilegeIntroducePresenter =
        PrivilegeIntroducePresenterImpl(this)

    // Replaces the stored intent so later reads see the new extras. It then resets both real-name
    // flags and returns the bottom bar to the single apply button before getTitleText applies the
    // new type. getTitleText only ever sets requiresRealName to true and only ever shows the pair,
    // so without this reset a previous type's settings would stay.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        pageType = intent?.getStringExtra("type")
        requiresRealName = false
        realNameVerified = false
        llDoubleBtn.visibility = View.GONE
        btnApply.visibility = View.VISIBLE
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = getTitleText()
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener({
            finish()
        })
        // getTitleText is called here for its side effects as well: button labels and visibility,
        // the real-name flag, the WebView load, and history or type requests.
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = getTitleText()
        icTitleView.findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener({
            showPopupMenu()
        })
        // The registration-login block runs first. The credit type then always goes to the
        // loan-authorization flow. Any other type that needs a real name queries the status on
        // every click, and the callback calls onApplyClick directly.
        btnApply.setOnClickListener({
            if (!blockIfVerificationNeeded(applyAction)) {
                if (pageType == "BLACK_CREDIT") {
                    presenter!!.authorizeLoan()
                } else {
                    if (requiresRealName) {
                        presenter!!.queryRealNameStatus(applyAction)
                    } else {
                        onApplyClick()
                    }
                }
            }
        })

        wvPrivilege.apply {
            val webSettings = settings
            configureWebSettings(webSettings)
        }

        btnLeft.setOnClickListener {
            onLeftClick()
        }

        btnRight.setOnClickListener {
            onRightClick()
        }
    }

    // Enables JavaScript, DOM storage and pinch zoom without on-screen controls, fits pages
    // through wide viewport and overview mode, and removes any "android" JavaScript interface from
    // the WebView.
    private fun configureWebSettings(settings: WebSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvPrivilege.settings.mixedContentMode = 2
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.displayZoomControls = false
        settings.allowFileAccess = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.loadWithOverviewMode = true
        settings.savePassword = false
        wvPrivilege.removeJavascriptInterface("android")
    }

    // Besides returning the title, each case sets the apply label or swaps in the button pair, may
    // set requiresRealName, and loads the type's URL from the shared QueryUrlDataBean. Some cases
    // also record history. The URL is null when the bean or its field is null.
    fun getTitleText(): String {
        val title: String
        when (pageType) {
            "VIDEO_CARD" -> {
                title = "视频VIP专享"
                btnApply.text = "立即购买"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvipVedioCard)
            }
            "CIP_DRAGON" -> {
                title = "快速通道"
                btnApply.text = "立即购买"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_fastpass)
                presenter!!.recordHistory("CIP_DRAGON", "native://fastPass")
            }
            "LUXURY_PRIVILEGE" -> {
                title = "奢侈品"
                btnApply.text = "立即咨询"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_luxury)
                presenter!!.recordHistory("LUXURY_PRIVILEGE", "native://luxury")
            }
            "IMMIGRANT_INVESTMENT" -> {
                title = "移民投资"
                btnApply.text = "立即咨询"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_investment)
                presenter!!.recordHistory("IMMIGRANT_INVESTMENT", "native://investment")
            }
            "SCENIC_TICKET" -> {
                title = "景点门票"
                btnApply.text = "立即预订"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_scenicTicket)
            }
            "FAMOUS_MEDICAL_CONSULT" -> {
                title = "名医问诊"
                btnApply.text = "咨询医疗管家"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_famousDoctors)
                presenter!!.recordHistory("FAMOUS_MEDICAL_CONSULT", "native://famousDoctors")
            }
            "FLOWER_RESERVE" -> {
                title = "鲜花预订"
                btnApply.text = "立即预订"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_flower)
            }
            "DRAGON_PRIVILEGE" -> {
                // The lounge keeps the single apply button. Setting requiresRealName makes its
                // apply click query real-name status before opening the lounge detail.
                title = "贵宾厅"
                btnApply.text = "购买贵宾厅"
                btnLeft.setTextSize(18f)
                btnRight.setTextSize(18f)
                requiresRealName = true
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_lounge)
            }
            "LIMOUSINE_DRAGON" -> {
                title = "礼宾车"
                btnApply.visibility = View.GONE
                llDoubleBtn.visibility = View.VISIBLE
                btnLeft.text = "查看优惠券"
                btnRight.text = "立即购买"
                btnLeft.setTextSize(18f)
                btnRight.setTextSize(18f)
                requiresRealName = true
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_limousine)
                presenter!!.recordHistory("LIMOUSINE_DRAGON", "native://limousine")
            }
            "VVIP_DRAGON" -> {
                title = "要客通"
                btnApply.visibility = View.GONE
                llDoubleBtn.visibility = View.VISIBLE
                btnLeft.text = "查看优惠券"
                btnRight.text = "立即购买"
                btnLeft.setTextSize(18f)
                btnRight.setTextSize(18f)
                requiresRealName = true
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_vippass)
                presenter!!.recordHistory("VVIP_DRAGON", "native://vipPass")
            }
            "STARBUCKS_HEYSOU" -> {
                title = "咖啡代购"
                btnApply.visibility = View.GONE
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvipCoffee)
            }
            "WASH_CDD" -> {
                title = "特惠洗车"
                btnApply.text = "立即购买"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvipWashCdd)
            }
            "CUSTOM_TOUR" -> {
                title = "旅行定制"
                btnApply.visibility = View.GONE
                llDoubleBtn.visibility = View.VISIBLE
                btnLeft.text = "案例故事"
                btnRight.text = "立即定制"
                btnLeft.setTextSize(18f)
                btnRight.setTextSize(18f)
                requiresRealName = true
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_travel)
            }
            "HOTEL_RESERVE" -> {
                title = "星级酒店"
                btnApply.text = "预订酒店"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_hotel)
            }
            "GOLF_RESERVE" -> {
                title = "高尔夫"
                btnApply.text = "立即预订"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_golf)
            }
            "MEDICAL_INSURANCE" -> {
                title = "医疗保险"
                btnApply.text = "咨询医疗管家"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_MSHinsurance)
                presenter!!.recordHistory("MEDICAL_INSURANCE", "native://mshInsurance")
            }
            "PARKING_DRAGON" -> {
                title = "代客泊车"
                btnApply.visibility = View.GONE
                llDoubleBtn.visibility = View.VISIBLE
                btnLeft.text = "查看优惠券"
                btnRight.text = "立即预约"
                btnLeft.setTextSize(18f)
                btnRight.setTextSize(18f)
                requiresRealName = true
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_valetparking)
                presenter!!.recordHistory("PARKING_DRAGON", "native://valetParking")
            }
            "PA_DOCTOR_NORMAL" -> {
                title = "家庭医生"
                btnApply.text = "立即问诊"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_doctor)
                // Requests the doctor display type from the presenter. getPADoctorTypeSuccess
                // later picks the single button or the pair.
                presenter!!.getPADoctorType()
            }
            "GENE_DETECTION" -> {
                title = "基因检测"
                btnApply.text = "立即检测"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_gene)
            }
            "WORLD_VISA" -> {
                title = "全球签证"
                btnApply.text = "联系管家"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.globalvisa)
                presenter!!.recordHistory("WORLD_VISA", "native://worldVisaIntroduce")
            }
            "OVERSEAS_MEDICAL_TREAT" -> {
                title = "海外医疗"
                btnApply.text = "咨询医疗管家"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_overseasMedical)
                presenter!!.recordHistory("OVERSEAS_MEDICAL_TREAT", "native://overseasMedical")
            }
            "FLIGHT_WANTU" -> {
                title = "机票预订"
                btnApply.text = "立即预订"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.ticketorder)
                presenter!!.recordHistory("FLIGHT_WANTU", "native://flightWantuIntroduce")
            }
            "BLACK_CREDIT" -> {
                title = "信用金"
                btnApply.text = "立即申请"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_credit)
                requiresRealName = true
            }
            "PRIVILEGE_WXH" -> {
                title = "五星生活"
                btnApply.text = "立即购买"
                loadPrivilegeUrl(QueryUrlDataBean.getQueryUrlDataBean()?.unionvip_fiveStars)
            }
            else -> {
                title = "特权介绍页"
                btnApply.text = "立即打开"
            }
        }
        return title
    }

    override fun getDragonV2UrlSuccess(dragonV2Url: String) {
        openThirdWebUrl(dragonV2Url)
    }

    override fun gotoFlightUrl(flightUrl: String) {
        openWebPage(flightUrl)
    }

    // An unverified real name is checked first when required, except for the tour type, whose left
    // button opens its story page without the check. After a successful query, getRealNameSatus
    // calls this method again with realNameVerified now true, so the when below runs.
    fun onLeftClick() {
        if (!blockIfVerificationNeeded(leftAction)) {
            if (requiresRealName && !realNameVerified && pageType != "CUSTOM_TOUR") {
                presenter!!.queryRealNameStatus(leftAction)
            } else {
                when (pageType) {
                    "LIMOUSINE_DRAGON" -> requestDragonV2Url(DragonV2EventCode.MyLimousineCoupon)
                    "VVIP_DRAGON" -> requestDragonV2Url(DragonV2EventCode.MyVVIPCoupon)
                    "PARKING_DRAGON" -> requestDragonV2Url(DragonV2EventCode.MyParkingCoupon)
                    "CUSTOM_TOUR" -> {
                        openWebPage(QueryUrlDataBean.getQueryUrlDataBean()?.tour_story)
                    }
                    "PA_DOCTOR_NORMAL" -> presenter!!.getPADoctor(0)
                }
            }
        }
    }

    fun onRightClick() {
        if (!blockIfVerificationNeeded(rightAction)) {
            // Follows the same scheme as onLeftClick, but the lounge type is exempt from the
            // real-name query instead of the tour type.
            if (requiresRealName && !realNameVerified && pageType != "DRAGON_PRIVILEGE") {
                presenter!!.queryRealNameStatus(rightAction)
            } else {
                when (pageType) {
                    "LIMOUSINE_DRAGON" -> requestDragonV2Url(DragonV2EventCode.BuyLimousine)
                    "VVIP_DRAGON" -> requestDragonV2Url(DragonV2EventCode.BuyVVIP)
                    "PARKING_DRAGON" -> requestDragonV2Url(DragonV2EventCode.BuyParking)
                    "CUSTOM_TOUR" -> openCustomTravel()
                    "PA_DOCTOR_NORMAL" -> presenter!!.getPADoctor(1)
                }
            }
        }
    }

    // Passes the enum's event code to the presenter. getDragonV2UrlSuccess later opens the
    // returned URL as a third-party web page.
    fun requestDragonV2Url(dragonV2EventCode: DragonV2EventCode) {
        presenter!!.queryDragonV2Url(dragonV2EventCode.eventCode)
    }

    override fun getRealNameSatus(isRealName: Boolean, clickType: Int) {
        // The answer is stored before replaying, so a replayed left or right click takes its
        // action branch instead of querying again. For example, a verified rightAction (3) on
        // LIMOUSINE_DRAGON ends in requestDragonV2Url(BuyLimousine). Apply replays go straight to
        // onApplyClick and skip the block check. A false answer shows the need-real-name dialog
        // and replays nothing.
        realNameVerified = isRealName
        if (isRealName) {
            if (clickType == applyAction) {
                onApplyClick()
            } else if (clickType == leftAction) {
                onLeftClick()
            } else if (clickType == rightAction) {
                onRightClick()
            }
        } else {
            DialogUtils.showNeedRealNameDialog(this, supportFragmentManager,
                resources.getString(R.string.need_real_name_at_first))
        }
    }

    /**
     * 底部按钮点击事件
     */
    fun onApplyClick() {
        // A type with no case here does nothing. The credit type never reaches this method from
        // the apply button, because that button routes it to authorizeLoan.
        when (pageType) {
            "VIDEO_CARD" -> openVideoCardDetail()
            "CIP_DRAGON" -> openCipGoodsList()
            "FLOWER_RESERVE" -> UIRouter.getInstance().openUri(context, "Black://third/flowersList", null)
            "HOTEL_RESERVE" -> UIRouter.getInstance().openUri(context, "Black://hotel/hotelcitylist", null)
            "GOLF_RESERVE" -> UIRouter.getInstance().openUri(context, "Black://third/golfList", null)
            "WASH_CDD" -> openCarCleanList()
            "DRAGON_PRIVILEGE" -> openLoungeDetail()
            "PRIVILEGE_WXH" -> openFiveStarsDetail()
            "FAMOUS_MEDICAL_CONSULT", "IMMIGRANT_INVESTMENT", "LUXURY_PRIVILEGE", "MEDICAL_INSURANCE", "OVERSEAS_MEDICAL_TREAT", "WORLD_VISA" -> onCustomerClick()
            "PA_DOCTOR_NORMAL" -> presenter!!.getPADoctor(1)
            "SCENIC_TICKET" -> UIRouter.getInstance().openUri(context, "Black://third/scenicList", null)
            "FLIGHT_WANTU" -> presenter!!.getFlightUrl()
            "GENE_DETECTION" -> UIRouter.getInstance().openUri(context, "Black://third/genelist", null)
            "CUSTOM_TOUR" -> openCustomTravel()
        }
    }

    fun openCarCleanList() {
        UIRouter.getInstance().openUri(context, "Black://third/carCleanList", null)
    }

    fun openVideoCardDetail() {
        openWebPageWithTitleOption(QueryUrlDataBean.getQueryUrlDataBean()?.videoCardDetail, true)
    }

    fun openFiveStarsDetail() {
        openWebPageWithTitleOption(QueryUrlDataBean.getQueryUrlDataBean()?.fiveStars_detail, true)
    }

    fun openLoungeDetail() {
        openWebPageWithTitleOption(QueryUrlDataBean.getQueryUrlDataBean()?.lounge_detail, true)
    }

    fun openCustomTravel() {
        UIRouter.getInstance().openUri(context, "Black://third/customTravel", null)
    }

    fun openCipGoodsList() {
        UIRouter.getInstance().openUri(context, "Black://third/cipGoodsList", null)
    }

    fun showPopupMenu() {
        val view = icTitleView.findViewById<View>(R.id.iv_Right)
        DialogUtils.showTitlePointPopupWindow(view)
    }

    fun syncWebCookies(url: String?) {
        val token = SpfKey.getToken(this)
        // Runs when either the saved token or the URL is non-empty. It clears session cookies,
        // writes the token cookie on the URL's derived domain and on three fixed domains, then
        // syncs.
        if (!token.isNullOrEmpty() || !url.isNullOrEmpty()) {
            CookieSyncManager.createInstance(this)
            val manager = CookieManager.getInstance()
            manager.setAcceptCookie(true)
            manager.removeSessionCookie()
            // A URL without a "." skips the derived-domain cookie but still gets the fixed ones.
            val index = url?.indexOf(".")
            if (index != null && index >= 0 && !url.isNullOrEmpty()) {
                // domain runs from the first '.' up to the next '/' (or to the end)
                var end = url.substring(index).indexOf("/")
                if (end < 0) {
                    end = url.substring(index).length
                }
                val domain = url.substring(index, end + index)
                manager.setCookie(domain, "wd-utoken=" + SpfKey.getToken(this))
            }
            manager.setCookie(".cardclub.example/", "wd-utoken=" + SpfKey.getToken(this))
            manager.setCookie(".lending.example/", "wd-utoken=" + SpfKey.getToken(this))
            manager.setCookie(".lendingapp.example/", "wd-utoken=" + SpfKey.getToken(this))
            CookieSyncManager.getInstance().sync()
        }
    }

    fun loadPrivilegeUrl(url: String?) {
        // Cookies are written before loadUrl so the page request can carry the token.
        syncWebCookies(url)
        wvPrivilege.loadUrl(url)
    }

    // Returns true and shows the apply-card dialog when the saved login is a registration login
    // and the page type needs authorization or the click is a coupon action. Callers then drop the
    // click.
    fun blockIfVerificationNeeded(actionType: Int): Boolean {
        if (SpfKey.isLoginAsRegist(context) && (isAuthorizationType() || isCouponAction(actionType))) {
            DialogUtils.showApplyCardDialog(this, supportFragmentManager)
            return true
        }
        return false
    }

    fun isAuthorizationType(): Boolean {
        // Covers the credit type, PA_DOCTOR_NORMAL and the three types listed in isVipDragonType,
        // for every button.
        return "BLACK_CREDIT" == pageType || "PA_DOCTOR_NORMAL" == pageType || isVipDragonType()
    }

    fun isVipDragonType(): Boolean {
        return "LIMOUSINE_DRAGON" == pageType || "VVIP_DRAGON" == pageType || "PARKING_DRAGON" == pageType
    }

    fun isCouponAction(actionType: Int): Boolean {
        // Because && binds tighter than ||, this is true only for the right button on CUSTOM_TOUR
        // or the left button on DRAGON_PRIVILEGE. applyAction never matches.
        return actionType == rightAction && pageType == "CUSTOM_TOUR" || actionType == leftAction && pageType == "DRAGON_PRIVILEGE"
    }
}
