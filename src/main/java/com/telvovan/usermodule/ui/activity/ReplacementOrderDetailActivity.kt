/*
 * Shows the detail of a card-replacement order on NormalOrderDetailActivity's shared layout,
 * filled from the ReplaceCardOrderVO the presenter returns. orderId comes in from the route and is
 * turned into a Long for both loading and cancelling. A successful cancel reloads the detail. Each
 * load redraws the status, countdown, buttons, order rows, receipt and fee rows, and posts a
 * refresh event. gotoPay hands the order to the checkout route.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IReplacementOrderDetailContract
import com.telvovan.usermodule.contract.presenter.ReplacementOrderDetailPresenterImpl
import com.telvovan.usermodule.model.ReplaceCardOrderVO
import kotlinx.android.synthetic.main.user_activity_normal_order_detail.*
import kotlin.jvm.JvmField

/**
 * 补卡订单详情
 *
 */
@RouteNode(path = "/replacementorderdetail", desc = "补卡订单详情页面")
class ReplacementOrderDetailActivity : NormalOrderDetailActivity<ReplacementOrderDetailPresenterImpl>(), IReplacementOrderDetailContract.IReplacementOrderDetailView {

    /**
     * Set by the generated injector; when it is null, loading and cancelling use id 0.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    override fun createPresenter(): ReplacementOrderDetailPresenterImpl {
        return ReplacementOrderDetailPresenterImpl(this)
    }

    /**
     * Shows the receipt section and wires cancel to the confirm dialog; 2 is the same type value
     * this class passes to the evaluation check, refund view and refresh event.
     */
    override fun setCustomOrderView() {
        llReceiptInfo.visibility = View.VISIBLE
        tvRuleDesc.text = getString(R.string.replacement_order_rule)
        btnCancel.setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(2)
    }

    override fun getOrderDetail() {
        // A non-numeric orderId makes toLong throw NumberFormatException.
        presenter.getOrderDetail(orderId?.toLong() ?: 0L)
    }

    override fun getOrderDetailSuccess(replaceCardOrderVO: ReplaceCardOrderVO?) {
        // A null result leaves the screen unchanged. Inside run, bare names such as countDownTime
        // and id resolve to the order, so the activity's own fields need this@.
        replaceCardOrderVO?.run {
            val orderStatus = replaceCardOrderVO.orderStatus
            val drawableRes = StandardBizOrderVO.getStatusDrawable(orderStatus)
            // -1 means there is no icon; bounds are set because setCompoundDrawables draws nothing
            // without them.
            if (drawableRes != -1) {
                val drawable = resources.getDrawable(drawableRes)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
            }

            tvOrderStatus.text = StandardBizOrderVO.getStatusName(this@ReplacementOrderDetailActivity, orderStatus)
            btnContinuePay.setOnClickListener {
                gotoPay(this)
            }
            // An order waiting for payment copies its remaining time into the activity and starts
            // the countdown; other statuses stop any running countdown and show a fixed tip.
            if (ReplaceCardOrderVO.isOrderWaitPay(orderStatus)) {
                this@ReplacementOrderDetailActivity.countDownTime = countDownTime
                startCountDown(this@ReplacementOrderDetailActivity.countDownTime, tvOrderStatusTip)
                llOperate.visibility = View.VISIBLE
            } else {
                if (countDownSubscription != null) {
                    countDownSubscription?.unsubscribe()
                }
                llOperate.visibility = View.GONE
                tvOrderStatusTip.text = ReplaceCardOrderVO.getStatusTip(this@ReplacementOrderDetailActivity, orderStatus)
            }
            // For orders that can be evaluated, the cancel button is reused to open the evaluation
            // route for this order's id.
            if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 2)) {
                btnCancel.visibility = View.VISIBLE
                btnCancel.text = "评价"
                btnCancel.setOnClickListener {
                    UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=${id}&orderType=2", null)
                }
            }

            // Keeps the first two children and clears rows from an earlier load, so reloads after
            // a cancel add no duplicates: with 5 children, 3 are removed.
            llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)
            llOrderInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "订单编号", orderNo.toString()))
            llOrderInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "下单时间", DateUtil.formatTime(createTime, 22)))
            if (!userName.isNullOrEmpty()) {
                llOrderInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "持卡人", userName))
            }
            llOrderInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "卡号", cardNo))
            llOrderInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "黑卡类型", cardName))

            tvReceiveName.text = receiveName
            tvReceivePhone.text = receiveMobile
            tvAddress.text = "$receiveProvince$receiveCity$receiveArea$receiveAddress"

            // Same reset as the order rows, keeping the first two fee children.
            llFeeInfo.removeViews(2, llFeeInfo.childCount - 2)
            llFeeInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "补卡费用", "${FormatUtil.formatThousands(price.toString())}元"))
            llFeeInfo.addView(createDoubleTextView(this@ReplacementOrderDetailActivity, "运费", "免运费"))

            // Posts this order's id and latest status on RxBus for other subscribers.
            RxBus.getDefault().post(StandardOrderRefreshEvent(id, 2, orderStatus))

            // 可退款
            setRefundView(refundStatus, 2, id)
        }
    }

    /**
     * The reload redraws the screen with whatever status the server now returns.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    override fun doCancel() {
        presenter.cancelOrder(orderId?.toLong() ?: 0L)
    }

    /**
     * Copies the activity's remaining countdown into the order, then opens checkout with a
     * SimplePayBean of id, price and 2 under "simplePayInfo".
     */
    fun gotoPay(replaceCardOrderVO: ReplaceCardOrderVO) {
        val bundle = Bundle()
        replaceCardOrderVO.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(replaceCardOrderVO.id, replaceCardOrderVO.price, 2))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }
}
