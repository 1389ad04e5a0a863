/*
 * Runs a checkout screen for one order. It reads the order from the launching intent, shows a
 * payment countdown, loads the pay channels through the presenter and asks it for a pay order
 * using the chosen channel's bank code. The presenter's answer goes to launchPay, which starts the
 * Alipay SDK, a WeChat PayReq or a web page. The flags needCheckPayResult and isPayPending make
 * onResume or the countdown ask the presenter for the result. handlePayResult then opens a success
 * route, retries once after a short delay, or falls back to the order list.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.WechatPayEvent
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IPayCheckoutContract
import com.telvovan.usermodule.contract.presenter.PayCheckoutPresenterImpl
import com.telvovan.usermodule.model.Bank
import com.telvovan.usermodule.model.NormalOrderPayedEvent
import com.telvovan.usermodule.model.ReplacementOrderPayedEvent
import com.telvovan.usermodule.ui.adapter.CheckoutPayChannelAdapter
import com.telvovan.usermodule.utils.ActivityUtil

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 支付订单
 */
@RouteNode(path = "/checkout", desc = "收银台页面")
class PayCheckoutActivity : AppBaseActivity<Any>(), IPayCheckoutContract.IPayCheckoutView {
    /**
     * When true, the next onResume queries the payment result. It is set by launchPay and by
     * WechatPayEvent, and cleared once a query is sent or the countdown ends.
     */
    private var needCheckPayResult: Boolean = false
    /**
     * True only after a WeChat request has been sent; onResume uses it to open the order list when
     * no result check is pending.
     */
    private var isPayPending: Boolean = false
    private var orderId: Long? = null
    var payChannelAdapter: CheckoutPayChannelAdapter? = null
        private set
    private var countDownSeconds: Int = 0
    private var price: Double = 0.toDouble()
    var orderType: Int = 0
        private set
    /**
     * Records that the single delayed retry in handlePayResult has started, so a second failure
     * leads to the order list instead of another retry.
     */
    private var queryStarted: Boolean = false

    var selectedBankCode: String =""
    private var privilegeCode: String? = ""

    override fun createPresenter(): Any {
        return createPresenterImpl()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The intent must carry a SimplePayBean under "simplePayInfo"; if the extra is missing,
        // the cast of null to a non-null type throws.
        val bean: SimplePayBean = intent.getSerializableExtra("simplePayInfo") as SimplePayBean
        orderId = bean.orderId
        price = bean.price
        orderType = bean.orderType
        privilegeCode = bean.privilegeCode
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_pay_checkout
    }

    override fun setEventListener() {

    }

    protected fun createPresenterImpl(): IPayCheckoutContract.IPayCheckoutPresenter {
        return PayCheckoutPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener {
            showCancelTipDialog()
        }
        (findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.tv_TitleName) as TextView).text = "收银台"

        // Order type 14 hides the countdown and never requests it, so for that type only the pay
        // flow can trigger a result query.
        if (orderType == 14) {
            findViewById<LinearLayout>(R.id.llCountDown).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llCountDown).visibility = View.VISIBLE
            (presenter as IPayCheckoutContract.IPayCheckoutPresenter).getCountDownTime(orderId?:0L, orderType)
        }
        (presenter as IPayCheckoutContract.IPayCheckoutPresenter).queryBanks()
        findViewById<TextView>(R.id.btnNext).text = "黑卡支付：" + FormatUtil.formatYuan(price)
        // WeChat result events only update the flag; the actual query waits for onResume.
        addSubscription(RxBus.getDefault().toObserverable(WechatPayEvent::class.java)
                .subscribe { needCheckPayResult = it.isNeedCheckPayResult })
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // A null orderId is sent as 0, and with no selected bank the code is empty.
            val payOrderId = orderId?:0L
            // Stored in the field because launchPay later branches on selectedBankCode when the
            // presenter answers, so it must be set before reqPayOrder.
            selectedBankCode = payChannelAdapter?.getSelectedBank()?.bankCode?:""
            (presenter as IPayCheckoutContract.IPayCheckoutPresenter).reqPayOrder(orderType, payOrderId, selectedBankCode)
        }
    }

    override fun getCountDownTimeSuccess(seconds: Int) {
        this.countDownSeconds = seconds
        // take(seconds) emits t = 0..seconds-1 one second apart. For seconds = 3 the text reads 03
        // at subscribe, then 02, 01 and 00 on the ticks, and 00 on completion. With seconds =
        // 0 it completes at once and the result is queried immediately.
        addSubscription(Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(seconds)
                .doOnSubscribe { findViewById<TextView>(R.id.tvCountDown).text = formatCountDown(seconds) }
                .subscribe(object : Observer<Long> {
                    // Clearing the flag before querying keeps a later onResume from sending a
                    // second query for the same expiry.
                    override fun onCompleted() {
                        findViewById<TextView>(R.id.tvCountDown).text = "00时00分00秒"
                        needCheckPayResult = false
                        requestPayResult()
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(t: Long?) {
                        findViewById<TextView>(R.id.tvCountDown).text = formatCountDown(seconds - t!!.toInt() - 1)
                    }
                }))
    }

    override fun getCommonPayResult(commonOrderPayVO: CommonOrderPayVO) {
        launchPay(commonOrderPayVO.payUrl)
    }

    override fun queryOrderResultSuccess(isPaySuccess: Boolean, e: ApiException?) {
        // Type 2 goes to the replacement result page and event; every other type goes through
        // openThirdPaySuccess.
        if (orderType == 2) {
            handlePayResult(isPaySuccess, "Black://user/replacementresult", ReplacementOrderPayedEvent(), e)
        } else {
            openThirdPaySuccess(isPaySuccess, privilegeCode, e)
        }
    }

    fun openThirdPaySuccess(isPaySuccess: Boolean, privilegeCode: String?, e: ApiException?) {
        // For orderType 5 and code "A" the route ends with "?orderType=5&privilegeCode=A"; a null
        // code is concatenated as the text null.
        handlePayResult(isPaySuccess, "Black://third/thirdpaysuccess" + "?orderType=" + orderType +
                "&privilegeCode=" + privilegeCode, NormalOrderPayedEvent(), e)
    }

    override fun queryOrderResultSuccessWithCode(privilegeCode: String) {
        // This callback is always treated as a success and uses the code it receives, not the
        // field read from the intent.
        openThirdPaySuccess(true, privilegeCode, null)
    }

    private fun launchPay(payParam: String?) {
        // A null or empty pay parameter does nothing: no SDK is started and neither flag changes.
        if (payParam != null && payParam.length > 0) {
            isPayPending = false
            if ("ALIPAY_APP" == selectedBankCode) {
                addSubscription(Observable.create(Observable.OnSubscribe<Any> {
                    // payV2 blocks until the Alipay flow returns, which is why this runs on
                    // Schedulers.io(). The returned map is only logged; success is decided by the
                    // server query that follows.
                    val result: Map<String, String> = PayTask(this).payV2(payParam, true)
                    LogUtil.error("isNeedCheckPayResult： $needCheckPayResult  result: $result")
                    // Skips the query if the activity is finishing by the time Alipay returns.
                    if (this == null || isFinishing) return@OnSubscribe
                    runOnUiThread { refreshPayResult() }
                }).subscribeOn(Schedulers.io())
                        .subscribe())
            } else if ("WECHAT_APP" == selectedBankCode) {
                val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                // The app must be registered before sendReq.
                api.registerApp("YOUR_WECHAT_APP_ID")

                // Without the WeChat client a toast is shown and both flags stay false, so
                // onResume does nothing.
                if (!api.isWXAppInstalled) {
                    showToast("未检测到微信客户端，请安装后重试。")
                    return
                }

                // Throws JSONException if payParam is not a JSON object; optString returns an
                // empty string for any missing key.
                val json: JSONObject = JSONObject(payParam)
                val sign: String = json.optString("sign")
                val timeStamp: String = json.optString("timestamp")
                val nonceStr: String = json.optString("noncestr")
                val partnerId: String = json.optString("partnerid")
                val prepayId: String = json.optString("prepayid")
                val `package`: String = json.optString("package")
                val req: PayReq = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = partnerId
                req.prepayId = prepayId
                req.packageValue = `package`
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp
                req.sign = sign
                api.sendReq(req)

                // Both flags are set, so onResume after returning from WeChat queries the result.
                // If a WechatPayEvent clears the first flag first, isPayPending sends the user to
                // the order list instead.
                needCheckPayResult = true
                isPayPending = true
            } else {
                val bundle: Bundle = Bundle()
                bundle.putString("url", payParam)
                UIRouter.getInstance().openUri(this, "Black://app/web", bundle)
                // Returning from the web page triggers a result query in onResume.
                needCheckPayResult = true
            }
        }
    }

    /**
     * Sends the query first, then clears the flag so later resumes do not repeat it, then shows
     * loading until handlePayResult hides it.
     */
    private fun refreshPayResult() {
        requestPayResult()
        needCheckPayResult = false
        showLoading()
    }

    private fun requestPayResult() {
        // The presenter is checked for null because this also runs from async callbacks: the
        // countdown, Alipay and the retry timer.
        if (null != presenter) {
            (presenter as IPayCheckoutContract.IPayCheckoutPresenter).queryPayResult(orderType, orderId?:0L)
        }
    }

    private fun formatCountDown(second: Int): String {
        // Splits seconds into two-digit hours, minutes and seconds: 3725 gives 01时02分05秒.
        return DecimalFormat("00").format((second / 60 / 60).toLong()) + "时" +
                DecimalFormat("00").format((second / 60 % 60).toLong()) + "分" +
                DecimalFormat("00").format((second % 60).toLong()) + "秒"
    }

    override fun getBanksList(list: List<Bank>) {
        // A new adapter is built on each call, so earlier selection state is not kept.
        payChannelAdapter = CheckoutPayChannelAdapter(this)
        payChannelAdapter?.refreshDatas(list)
        findViewById<RecyclerView>(R.id.rvPayChannel).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPayChannel).adapter = payChannelAdapter
    }

    override fun onResume() {
        super.onResume()
        LogUtil.error("onresume isNeedCheckPayResult： $needCheckPayResult")
        if (needCheckPayResult) {
            refreshPayResult()
        } else if (!needCheckPayResult && isPayPending) {
            isPayPending = false
            openMineOrder()
        }
    }

    override fun onBackPressed() {
        showCancelTipDialog()
    }

    private fun showCancelTipDialog() {
        val customDialog = CustomDialog()
        customDialog.setOnLeftClickListener { customDialog.dismiss() }
        // Confirming closes the checkout and opens the order detail only when
        // shouldOpenOrderDetail returns true.
        customDialog.setOnRightClickListener {
            customDialog.dismiss()
            finish()
            if (shouldOpenOrderDetail()) {
                StandardBizOrderVO.openOrderDetail(this, orderId?:0L, orderType)
            }
        }
        customDialog.setContent("订单还未支付，是否确认退出？")
        customDialog.setLeftBtnName("取消")
        customDialog.setRightBtnName("确定")
        customDialog.show(this.supportFragmentManager, "customDialog")
    }

    fun shouldOpenOrderDetail(): Boolean {
        return ActivityUtil.isSecondLastOrderOrCardPage()
    }

    /**
     * On success it hides loading, opens the given route, posts the event and finishes. The first
     * failure schedules one delayed retry. A failure after that shows any error message, opens the
     * order list and still posts the event.
     */
    private fun handlePayResult(isPaySuccess: Boolean, router: String, event: Any, e: ApiException?) {
        if (isPaySuccess) {
            hideLoading()
            UIRouter.getInstance().openUri(this, router, null)
            RxBus.getDefault().post(event)
            finish()
        } else {
            if (queryStarted) {
                if (e != null) {
                    showToast(e.message)
                }
                hideLoading()
                openMineOrder()
                RxBus.getDefault().post(event)
            } else {
                showLoading()
                queryStarted = true

                // interval(0, 1) with limit(4) emits 0, 1, 2 and 3 at 0, 1, 2 and 3 seconds,
                // mapped to 4, 3, 2 and 1. The values are ignored except to call showLoading. On
                // completion, about three seconds in, the result is queried again.
                addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .limit(4)
                        .map { aLong -> 4 - aLong }
                        .doOnCompleted { requestPayResult() }
                        .subscribe { showLoading() })
            }
        }
    }

    private fun openMineOrder() {
        // The order list is opened with the current orderType, and the checkout is closed.
        UIRouter.getInstance().openUri(context, "Black://user/mineorder" + "?orderType=" + orderType, null)
        finish()
    }
}
