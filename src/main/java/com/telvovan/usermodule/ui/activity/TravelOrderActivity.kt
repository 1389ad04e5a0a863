/*
 * Shows the detail page of one custom-tour order. getOrderDetail asks the presenter for the order
 * by the injected orderId, and getOrderDetailSuccess redraws the status, buttons, info rows and
 * prices from the returned CustomTourOrderVO. The order status decides what the two buttons do:
 * while payment is pending a countdown runs and the right button opens checkout; otherwise the
 * countdown subscription is cancelled and the buttons become "再次定制" and, where allowed, "评价".
 * countDownTime is shared state: it is set on each pay-pending load and copied into the order when
 * checkout opens. A cancel goes through the presenter, and on success the whole detail is loaded
 * again.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.CustomTourOrderVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ITravelOrderDetailContract
import com.telvovan.usermodule.contract.presenter.TravelOrderDetailPresenterImpl

import kotlin.jvm.JvmField

/**
 * @desc    旅行定制订单详情页面
 */
@RouteNode(path = "/traveldetail", desc = "旅行定制订单详情页面")
class TravelOrderActivity : NormalOrderDetailActivity<ITravelOrderDetailContract.ITravelOrderDetailPresenter>(), ITravelOrderDetailContract.ITravelOrderDetailView {

    /**
     * Filled from the launching intent's "orderId" string extra by the generated injector class;
     * it stays null if that extra is absent.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    /**
     * Initial view setup. The cancel button opens the confirm dialog until a loaded order rebinds
     * it, and setEvaluateListener gets the same constant 3 that this class passes as the order
     * type elsewhere.
     */
    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.tvRuleDesc).text = getString(R.string.travel_order_rule_tip)

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            this@TravelOrderActivity.showConfirmCancelDialog()
        }

        setEvaluateListener(3)
    }

    override fun createPresenter(): ITravelOrderDetailContract.ITravelOrderDetailPresenter? {
        return TravelOrderDetailPresenterImpl(this)
    }


    /**
     * Builds the payment bundle for the checkout route. The bundle carries only the order id, the
     * price and 3; the countdown is written onto the passed order object itself.
     */
    fun openCheckout(customTourOrderVO: CustomTourOrderVO) {
        val bundle = Bundle()

        // Uses the value stored by the last pay-pending load, so it holds the countdown from that
        // response.
        customTourOrderVO.countDownTime = countDownTime

        bundle.putSerializable("simplePayInfo", SimplePayBean(customTourOrderVO.id, customTourOrderVO.price, 3))

        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    override fun getOrderDetail() {
        // A null orderId requests order 0, and a non-numeric orderId throws NumberFormatException
        // from toLong.
        presenter.getOrderDetail(orderId?.toLong() ?: 0L)
    }

    override fun getOrderDetailSuccess(customTourOrderVO: CustomTourOrderVO) {

        // 如果订单状态有图标则显示
        val icon = StandardBizOrderVO.getStatusDrawable(customTourOrderVO.orderStatus)

        // -1 is the value that means no icon, so the status text keeps whatever left drawable it
        // had before.
        if (icon != -1) {
            val image = resources.getDrawable(icon)

            // setCompoundDrawables draws using the drawable's own bounds, so without this line the
            // icon would have zero size.
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)

            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(image, null, null, null)
        }


        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this, customTourOrderVO.orderStatus)
        // Rebound on every load because the evaluate branch below points this same button at the
        // evaluation page.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            this@TravelOrderActivity.showConfirmCancelDialog()
        }

        if (CustomTourOrderVO.isOrderWaitPay(customTourOrderVO.orderStatus)) { // 状态为待支付

            // Kept in the field so that openCheckout can later copy it into the order.
            this.countDownTime = ( customTourOrderVO.countDownTime )
            startCountDown(this.countDownTime, findViewById(R.id.tvOrderStatusTip))

            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).apply {
                text = "继续支付"
            }
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                this@TravelOrderActivity.openCheckout(customTourOrderVO)
            }
        } else {

            // Stops a countdown left from an earlier pay-pending load, for example when the reload
            // after a cancel returns a new status.
            if (countDownSubscription != null) {
                countDownSubscription?.unsubscribe()
            }

            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderStatusTip).text = CustomTourOrderVO.getStatusTip(this@TravelOrderActivity, customTourOrderVO.orderStatus)
            findViewById<TextView>(R.id.btnContinuePay).apply {
                text = "再次定制"
            }
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {

                this@TravelOrderActivity.openPrivilegeIntroduce()
            }

            // For statuses that can be evaluated, the cancel button is reused as the evaluate
            // button, and its click opens the evaluation route with this order's id.
            if (StandardBizOrderVO.isAbleEvaluate(customTourOrderVO.orderStatus, 3)) {
                findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCancel).apply {
                    text = "评价"
                }
                findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    UIRouter.getInstance().openUri(context,
                            "Black://third/evaluatePrivilege?orderId=${customTourOrderVO.id}&orderType=3",
                            null)
                }
            }
        }


        // Keeps the first two children and drops every row added by an earlier load. The twelve
        // rows below are then re-added, so repeated loads give 2 + 12 = 14 children each time
        // instead of piling up duplicates.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "订单编号", customTourOrderVO.orderNo.toString()))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "下单时间", DateUtil.formatTime(customTourOrderVO.createTime, 22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "姓名", customTourOrderVO.contactName))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "联系方式", customTourOrderVO.contactPhone))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "偏好联系时间", customTourOrderVO.preferContactTime))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "出行时间", DateUtil.formatTime(customTourOrderVO.beginDate, 21)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "出行天数", customTourOrderVO.touristDay.toString() + "天"))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "出发城市", customTourOrderVO.departureCity))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "目的地", customTourOrderVO.destination))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "出行人数", customTourOrderVO.touristNumber.toString() + "人"))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "人均预算", FormatUtil.formatThousands(customTourOrderVO.personBudget.toString()) + "元"))
        // An empty remark and a non-empty one both end up shown as they are in the WeChat row.
        val wechat = if (customTourOrderVO.orderRemark.isNotEmpty()) customTourOrderVO.orderRemark else ""
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this@TravelOrderActivity, "微信号（选填）", wechat))

        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr(FormatUtil.formatThousands(customTourOrderVO.price.toString()) + "元")


        // Because ?: binds tighter than >, this reads (preferentialAmount ?: 0.0) > 0. With a
        // discount of 50.0 the original amount and the "-50…元" row are shown. This block only ever
        // shows the two rows and never hides them.
        if (customTourOrderVO.preferentialAmount != null && customTourOrderVO.preferentialAmount ?: 0.0 > 0) {
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE

            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr(FormatUtil.formatThousands(customTourOrderVO.originAmount.toString()) + "元")
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).setRightTextStr("-" + FormatUtil.formatThousands(customTourOrderVO.preferentialAmount.toString()) + "元")
        }

        // 通知外部刷新订单状态
        RxBus.getDefault().post(StandardOrderRefreshEvent(customTourOrderVO.id, 3, customTourOrderVO.orderStatus))

        // Lets the base class lay out the refund area from refundStatus, using the same type
        // constant 3 and the order id.
        setRefundViewAndOperateLayout(customTourOrderVO.refundStatus, 3, customTourOrderVO.id)
    }

    fun openPrivilegeIntroduce() {
        UIRouter.getInstance().openUri(getContext(), "Black://third/privilegeIntroduce?type=CUSTOM_TOUR", null)
    }

    /**
     * 取消订单成功
     */
    override fun cancelOrderSuccess() {
        // Refreshes by fetching the order again rather than editing the views here, so the new
        // status goes through getOrderDetailSuccess like any other load.
        getOrderDetail()
    }

    override fun doCancel() {
        // Parses orderId the same way as getOrderDetail, so a null orderId cancels order 0.
        presenter.cancelOrder(orderId?.toLong() ?: 0L)
    }
}
