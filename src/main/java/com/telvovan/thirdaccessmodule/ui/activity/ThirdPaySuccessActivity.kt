/*
 * Shows the success screen after a third-party privilege purchase and picks its headline and
 * sub-text from the orderType route parameter. For orderType 8 it also runs a three-second
 * countdown. When the countdown ends, or when the experience button is tapped, it asks the server
 * for a redirect for privilegeCode, sometimes follows up with a real-time URL query, and opens a
 * web page before finishing. The back arrow, the confirm button and the system back key all go
 * through exitPage, which opens the order list, stops the countdown and finishes.
 * countDownSubscription is shared by the timer, the button and exitPage, so whichever path runs
 * first cancels the timer.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.PrivilegeCode
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.R

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@RouteNode(path = "/thirdpaysuccess", desc = "第三方特权支付成功页面")
class ThirdPaySuccessActivity : AppBaseActivity<Any>() {

    /**
     * Injected by the router and read with toInt, so a non-numeric value throws
     * NumberFormatException, while null matches no branch and leaves the default texts.
     */
    @Autowired(name = "orderType")
    @JvmField
    var orderType: String? = null

    @Autowired(name = "privilegeCode")
    @JvmField
    var privilegeCode: String? = null

    private var exitOnResume: Boolean = false
    /**
     * Stays null unless orderType is 8, so every unsubscribe call on it is null-safe; only this
     * class can assign it.
     */
    var countDownSubscription: Subscription? = null
        private set

    override fun initViews(saveInstanceState: Bundle?) {
        val titleTv = findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName)
        titleTv.text = "购买成功"
        val backIv = findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left)
        backIv.setOnClickListener { exitPage() }

        setupResultTexts()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { exitPage() }
        // Only privilege orders (type 8) get the countdown and the experience button; every other
        // type exits only through exitPage.
        if(orderType?.toInt() == 8){
            startExpCountdown()
        }
    }

    fun startExpCountdown() {
        val expBtn = findViewById<TextView>(R.id.btnExp)
        expBtn.visibility = View.VISIBLE

        // Cancelling the timer before querying keeps onCompleted from starting a second
        // queryExpUrl after a manual tap.
        findViewById<TextView>(R.id.btnExp).setOnClickListener({
            countDownSubscription?.unsubscribe()
            queryExpUrl()
        })
        // In countdown mode the confirm button is hidden, so the back arrow and back key are the
        // only ways to leave without the redirect.
        findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
        // interval emits 0, 1 and 2 one second apart, and take(3) then completes. doOnSubscribe
        // first shows 3, then the ticks show 2, 1 and 0, and completion about three seconds later
        // triggers the redirect query.
        countDownSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(3)
                .doOnSubscribe {
                    findViewById<TextView>(R.id.tvExpCountDownTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvExpCountDownTime).text = buildCountdownText(3)
                }
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable?) {

                    }

                    override fun onCompleted() {
                        countDownSubscription?.unsubscribe()
                        queryExpUrl()
                    }

                    override fun onNext(aLong: Any) {
                        updateCountdown(aLong as Long)
                    }

                    private fun updateCountdown(l: Long) {
                        // For tick l the label shows 3 - l - 1; for example, tick 0 shows 2 and
                        // tick 2 shows 0.
                        findViewById<TextView>(R.id.tvExpCountDownTime).text = buildCountdownText(3 - l.toInt() - 1)
                    }
                })

        addSubscription(countDownSubscription)

    }

    /**
     * The colour span covers characters 0 to 2. For a single digit such as 3, the text "3秒后跳转~"
     * has "3秒" coloured.
     */
    fun buildCountdownText(i: Int): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(i.toString() + "秒后跳转~")
        ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.B99B6D)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Each matched type sets both strings (type 1 sets only the top one), and unmatched or null
     * types leave both empty. Types 5 and 9 share the same strings. Types 8 and 14 also replace
     * the title, and this works because initViews sets the default title before calling this
     * method.
     */
    fun setupResultTexts() {
        var topTextStr = ""
        var bottomTextStr = ""
        when (orderType?.toInt()) {
            1 -> topTextStr = resources.getString(R.string.pay_success_hotel_top)
            3 -> {
                topTextStr = resources.getString(R.string.pay_success_travel_top)
                bottomTextStr = resources.getString(R.string.pay_success_travel_bottom)
            }
            5 -> {
                topTextStr = resources.getString(R.string.pay_success_dragon_top)
                bottomTextStr = resources.getString(R.string.pay_success_dragon_bottom)
            }
            6 -> {
                topTextStr = resources.getString(R.string.pay_success_gene_top)
                bottomTextStr = resources.getString(R.string.pay_success_gene_bottom)
            }
            8 -> {
                findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "权益已获得"
                topTextStr = resources.getString(R.string.pay_success_privilege_top)
                bottomTextStr = resources.getString(R.string.pay_success_privilege_bottom)
            }
            9 -> {
                topTextStr = resources.getString(R.string.pay_success_dragon_top)
                bottomTextStr = resources.getString(R.string.pay_success_dragon_bottom)
            }
            10 -> {
                topTextStr = resources.getString(R.string.pay_success_manual_top)
                bottomTextStr = resources.getString(R.string.pay_success_manual_bottom)
            }
            12 -> {
                topTextStr = resources.getString(R.string.pay_success_scenic_top)
                bottomTextStr = resources.getString(R.string.pay_success_scenic_bottom)
            }

            13 -> {
                topTextStr = resources.getString(R.string.pay_success_golf_top)
                bottomTextStr = resources.getString(R.string.pay_success_golf_bottom)
            }

            14 -> {
                findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = resources.getString(R.string.pay_success_drive_title)
                topTextStr = resources.getString(R.string.pay_success_drive_top)
                bottomTextStr = resources.getString(R.string.pay_success_drive_bottom)
            }

            16 -> {
                //快速安检通道
                topTextStr = "快速安检通道购买成功"
                bottomTextStr = "购买成功，请在抵达安检口时出示服务凭证"
            }
            19 -> {
                //鲜花兑换
                topTextStr = "鲜花套餐购买成功"
                bottomTextStr = "鲜花兑换成功，请于下单时使用兑换券码享受优惠"
            }

            20 -> {
                topTextStr = "购买成功"
                bottomTextStr = "配送时间为下单后40-60分钟，请耐心等待"
            }

            21, 22 -> {
                topTextStr = "购买成功"
                bottomTextStr = "您已成功购买特权，快去使用吧~"
            }
        }

        // Both views are always written, so an unknown type shows blank text rather than layout
        // defaults.
        findViewById<TextView>(R.id.tvBig).text = topTextStr
        findViewById<TextView>(R.id.tvSmall).text = bottomTextStr
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_pay_success
    }

    override fun setEventListener() {

    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun onBackPressed() {
        exitPage()
    }

    /**
     * The order list opens before the timer is cancelled and the page finishes, so the navigation
     * is issued while this activity is still alive.
     */
    private fun exitPage() {
        openOrderList()
        countDownSubscription?.unsubscribe()
        finish()
    }

    private fun openOrderList() {
        // orderType is inserted as-is, and a null value becomes the text "null" in the query
        // string.
        UIRouter.getInstance().openUri(getContext(), "Black://user/mineorder?orderType=$orderType", null)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before navigating, so the jump to the main page happens at most once
        // per flag set.
        if (exitOnResume) {
            exitOnResume = false
            PageUtils.openMainPage(this)
            finish()
        }
    }

    fun queryExpUrl() {
        // The loading indicator shown here is hidden in openExpUrl; the redirectType 0 path goes
        // to exitPage instead.
        showLoading()
        subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).queryPrivilegeDirect(privilegeCode)
                .compose(LifyCyclerTransformer(this))
                .map { t -> t.data }, getContext()) {
            onNext {
                // A redirectType of 2 means the URL comes in the response, 0 leaves the page, and
                // any other value needs a second call for a real-time URL.
                if (it.redirectType == 2) {
                    openExpUrl(it.redirectUrl)
                } else if (it.redirectType == 0) {
                    exitPage()
                } else {
                    queryExpRealTimeUrl()
                }
            }
        }
    }

    fun queryExpRealTimeUrl() {
        subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getRealTimeUrl(privilegeCode)
                .compose(LifyCyclerTransformer(this))
                .map { t -> t.data }, getContext()) {
            onNext {
                // A null URL from the server is passed on as an empty string, so openExpUrl still
                // runs and finishes the page.
                openExpUrl(it ?: "")
            }
        }
    }

    fun openExpUrl(expRedictUrl: String) {
        hideLoading()
        // The privilege code decides between the third-party web route and the in-app web route,
        // and the same URL goes to either one.
        val gotoThirdWeb = PrivilegeCode.isGotoThirdWeb(privilegeCode)
        if (gotoThirdWeb) {
            openThirdWeb(expRedictUrl)
        } else {
            openWebPage(expRedictUrl)
        }
        // Finishing after the web page opens keeps this success screen out of the back stack, so
        // going back from the web page does not return here.
        finish()
    }

    /**
     * This passes the URL under the "url" key, the same key openThirdWeb uses, so the two routes
     * differ only in their destination.
     */
    private fun openWebPage(s: String) {
        val bundle = Bundle()
        bundle.putString("url", s)
        UIRouter.getInstance().openUri(this, "Black://app/web", bundle)
    }

    private fun openThirdWeb(s: String) {
        val bundle = Bundle()
        bundle.putString("url", s)
        UIRouter.getInstance().openUri(this, "Black://app/thirdweb", bundle)
    }

}
