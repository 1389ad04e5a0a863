/*
 * Provides the shared base screen for order details: the layout, the title bar, a cancel
 * confirmation, a refund-progress button, an operate bar that hides when all its buttons are gone,
 * a payment countdown, and routes to order lists and web pages. Subclasses supply getOrderDetail,
 * doCancel and setCustomOrderView. initViews wires the title bar, subscribes to
 * NormalOrderPayedEvent, then calls getOrderDetail and setCustomOrderView in that order. Payment
 * events, matching evaluation events and the end of the countdown all call getOrderDetail again to
 * refresh. The orderType field is shared: setRefundView stores it and gotoOrderList reads it, so
 * it stays 0 until setRefundView runs.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.EvaluateSuccessEvent
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.NormalOrderPayedEvent
import com.telvovan.usermodule.utils.ActivityUtil

import kotlinx.android.synthetic.main.user_activity_normal_order_detail.*

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

abstract class NormalOrderDetailActivity<T> : AppBaseActivity<T>() {

    /**
     * Stays 0 until setRefundView stores a value; gotoOrderList puts it into the list route query.
     */
    var orderType = 0
    /**
     * Non-null once a countdown has started, which turns later startCountDown calls into no-ops.
     */
    var countDownSubscription: Subscription? = null
    /**
     * Last remaining-second count written by the countdown's onNext.
     */
    var countDownTime: Int = 0

    /**
     * Decides whether onBack finishes this screen or opens the order list instead.
     */
    var isNeedGotoList = false

    override fun initData(savedInstanceState: Bundle?) {
        isNeedGotoList = ActivityUtil.isThirdLastOrderOrCardPage()
    }

    abstract fun getOrderDetail()

    abstract fun doCancel()

    abstract fun setCustomOrderView()

    override fun getLayoutId(): Int {
        return R.layout.user_activity_normal_order_detail
    }

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The left title button and the system back key both go through onBack, so they behave the
        // same.
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            onBack()
        }
        (icTitleView.findViewById(R.id.tv_TitleName) as TextView).text = "订单详情"

        (icTitleView.findViewById(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById(R.id.iv_Right))
        }

        // 订单付款后刷新订单信息
        addSubscription(RxBus.getDefault().toObserverable(NormalOrderPayedEvent::class.java)
                .subscribe({
                    // Each NormalOrderPayedEvent fetches the order again; the subscription is
                    // registered through addSubscription like the others.
                    getOrderDetail()
                }))

        getOrderDetail()

        setCustomOrderView()
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * Calls setRefundView before setOperateLayout because setOperateLayout reads btnRefundProgress
     * visibility to decide whether to hide the whole operate bar.
     */
    fun setRefundViewAndOperateLayout(refundStatus: Int, orderType: Int, orderId: Long) {
        setRefundView(refundStatus, orderType, orderId)

        setOperateLayout()
    }

    fun setRefundView(refundStatus: Int, orderType: Int, orderId: Long) {
        if (StandardBizOrderVO.isNeedShowRefundProgress(refundStatus)) {
            btnRefundProgress.visibility = View.VISIBLE
            btnRefundProgress.setOnClickListener {
                gotoRefundProgressActivity(orderType, orderId)
            }
        } else {
            btnRefundProgress.visibility = View.GONE
        }

        this.orderType = orderType
    }

    /**
     * Only events whose orderType equals the argument trigger a refresh; each call registers one
     * more subscription, so calling it twice refreshes twice per matching event.
     */
    fun setEvaluateListener(orderType: Int) {
        // 评价成功回调
        addSubscription(RxBus.getDefault().toObserverable(EvaluateSuccessEvent::class.java)
                .subscribe({
                    if (orderType == it.orderType) {
                        getOrderDetail()
                    }
                }))
    }

    fun gotoRefundProgressActivity(orderType: Int, orderId: Long) {
        // Both values are numbers, so they go into the route query as plain digits.
        val uri = "Black://user/refundSchedule?orderType=$orderType&orderId=$orderId"
        UIRouter.getInstance().openUri(this, uri, null)
    }

    fun showConfirmCancelDialog() {
        val dialog = CustomDialog()

        dialog.setContent("确定取消吗？")
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            doCancel()
        })

        dialog.setOnLeftClickListener(View.OnClickListener { dialog.dismiss() })

        dialog.show(supportFragmentManager, "cancelDialog")
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, then colours everything
     * after the full-width colon. For 3725: seconds 3725 % 60 = 5, minutes 3725 / 60 % 60 = 2,
     * hours 3725 / 3600 = 1, giving 01:02:05. Hours are not wrapped, so 360000 seconds gives
     * 100:00:00.
     */
    fun getCountDown(timeStamp: Int): SpannableStringBuilder {
        val second = DecimalFormat("00").format(timeStamp % 60)
        val minute = DecimalFormat("00").format(timeStamp / 60 % 60)
        val hour = DecimalFormat("00").format(timeStamp / 60 / 60)

        val string = SpannableStringBuilder("订单剩余时间：$hour:$minute:$second")
        val remainingSpan = ForegroundColorSpan(resources.getColor(R.color.f95f00))
        val colonIndex = string.indexOf("：")
        string.setSpan(remainingSpan, colonIndex + 1, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return string
    }

    /**
     * Ticks once per second on the main thread, seconds times in all, showing the full value when
     * subscribed and one less on each tick. A call while countDownSubscription is non-null does
     * nothing.
     */
    fun startCountDown(seconds: Int, tvOrderStatusTip: TextView) {
        if (countDownSubscription == null) {
            countDownSubscription =
                    Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .take(seconds)
                            .doOnSubscribe {
                                tvOrderStatusTip.text = getCountDown(seconds)
                            }
                            .subscribe(object : Observer<Long> {
                                override fun onNext(t: Long?) {
                                    // With seconds = 3, ticks t = 0, 1, 2 show 2, 1, 0, and then
                                    // take completes.
                                    countDownTime = seconds - t!!.toInt() - 1
                                    tvOrderStatusTip.text = getCountDown(countDownTime)
                                }

                                // When the ticks run out, a toast is shown and the countdown is
                                // unsubscribed; then getOrderDetail runs once after a one-second
                                // timer, which is also registered with addSubscription.
                                override fun onCompleted() {
                                    showToast("订单确认时间到")

                                    countDownSubscription?.unsubscribe()

                                    addSubscription(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                            .subscribe(object : Observer<Long> {
                                                override fun onNext(t: Long?) {
                                                    getOrderDetail()
                                                }

                                                override fun onError(e: Throwable?) {}

                                                override fun onCompleted() {}

                                            }))

                                }

                                override fun onError(e: Throwable?) {}

                            })

            addSubscription(countDownSubscription)
        }
    }

    /**
     * Hides the operate bar and its divider only when the cancel, refund-progress and continue-pay
     * buttons are all GONE; a button that is INVISIBLE still keeps the bar shown.
     */
    fun setOperateLayout() {
        if (btnCancel.visibility == View.GONE &&
                btnRefundProgress.visibility == View.GONE &&
                btnContinuePay.visibility == View.GONE) {
            llOperate.visibility = View.GONE
            vDividerOperate.visibility = View.GONE
        } else {
            llOperate.visibility = View.VISIBLE
            vDividerOperate.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the stored orderType field rather than a parameter, so the list opens with whatever
     * setRefundView last stored.
     */
    fun gotoOrderList() {
        val uri = "Black://user/mineorder?orderType=$orderType"
        UIRouter.getInstance().openUri(context, uri, null)
    }

    fun onBack() {
        if (!isNeedGotoList) {
            finish()
        } else {
            gotoOrderList()
        }
    }

    public fun gotoThirdWebUrl(url: String?) {
        val bundle = Bundle().apply {
            putString("url", url)
        }
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
    }

    /**
     * Opens the same web route as gotoCordovaWebUrl but also passes closeWeb, which is false
     * unless given, and a fixed title.
     */
    public fun gotoPrivilegeUrl(url: String?, isNeedCloseWeb: Boolean = false) {
        val bundle = Bundle().apply {
            putString("url", url)
            putBoolean("closeWeb", isNeedCloseWeb)
            putString("title", "联合黑卡特权")
        }
        UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
    }

    fun gotoCordovaWebUrl(url: String?) {
        val bundle = Bundle().apply {
            putString("url", url)
        }
        UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
    }

}
