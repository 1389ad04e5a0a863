/*
 * Shows the details of a CIP order. getOrderDetail asks the presenter for the order using orderId,
 * and the presenter reports back through getOrderDetailSuccess, which fills in the status,
 * buttons, info rows, prices and refund area. Cancelling runs showConfirmCancelDialog, then
 * doCancel, then presenter.cancelOrder, and cancelOrderSuccess reloads the detail so the page
 * re-renders. The value 16 is passed as the order type to evaluation, checkout, refund and the
 * refresh event. orderId must be injected before either presenter call.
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
import com.telvovan.usermodule.contract.ICipOrderDetailContract
import com.telvovan.usermodule.contract.presenter.CipOrderDetailPresenterImpl
import com.telvovan.usermodule.model.DragonCipOrderVo

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_normal_order_detail.*

@RouteNode(path = "/cipDetail", desc = "cip订单详情页面")
class CipOrderDetailActivity : NormalOrderDetailActivity<ICipOrderDetailContract.ICipOrderDetailPresenter>(), ICipOrderDetailContract.ICipOrderDetailView {
    // Set from the intent extra "orderId" by the generated injector, and null if that extra is
    // absent; a non-numeric value makes toLong throw in doCancel and getOrderDetail.
    @JvmField
    @Autowired(name = "orderId")
    var orderId: String? = null

    override fun createPresenter(): ICipOrderDetailContract.ICipOrderDetailPresenter = newPresenter()

    override fun setCustomOrderView() {
        btnCancel.setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(16)
    }

    override fun doCancel() {
        // A null orderId becomes 0, while "123" becomes 123L.
        presenter.cancelOrder(orderId?.toLong() ?: 0)
    }

    override fun getOrderDetail() {
        presenter.getOrderDetail(orderId?.toLong() ?: 0)
    }

    // The presenter is given this view, so its results arrive through getOrderDetailSuccess and
    // cancelOrderSuccess.
    protected fun newPresenter(): ICipOrderDetailContract.ICipOrderDetailPresenter = CipOrderDetailPresenterImpl(this)


    override fun getOrderDetailSuccess(dragonCipOrderVO: DragonCipOrderVo) {

        val orderStatus = dragonCipOrderVO.orderStatus
        val drawableRes = StandardBizOrderVO.getStatusDrawable(orderStatus)
        // A value of -1 means the status has no icon; setCompoundDrawables draws using the
        // drawable's bounds, so they are set to its minimum size first.
        if (drawableRes != -1) {
            val drawable = resources.getDrawable(drawableRes)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
        }
        tvOrderStatus.text = StandardBizOrderVO.getStatusName(this, orderStatus)
        tvOrderStatusTip.text = DragonCipOrderVo.getStatusTip(this, orderStatus)

        if (StandardBizOrderVO.isOrderWaitPay(orderStatus)) {
            // The remaining time is kept in countDownTime so that openCheckout can copy the
            // current value into the order.
            countDownTime = dragonCipOrderVO.countDownTime
            startCountDown(countDownTime, tvOrderStatusTip)
            btnCancel.visibility = View.VISIBLE
            btnContinuePay.visibility = View.VISIBLE
            btnContinuePay.text = "继续支付"
            btnContinuePay.setOnClickListener {
                openCheckout(dragonCipOrderVO)
            }

        } else {
            // For any state other than waiting for payment, a running countdown is stopped and the
            // pay button becomes a rebook button.
            countDownSubscription?.unsubscribe()
            btnCancel.visibility = View.GONE
            btnContinuePay.visibility = View.VISIBLE
            btnContinuePay.text = "再次预订"
            btnContinuePay.setOnClickListener {
                openPrivilegeIntroduce()
            }
        }
        btnCancel.setOnClickListener { showConfirmCancelDialog() }

        // An order that can be evaluated reuses the cancel button as an evaluate button, replacing
        // the listener set just above, and shows it even when the order is not awaiting payment.
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 16)) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = "评价"
            btnCancel.setOnClickListener { UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=" + dragonCipOrderVO.id + "&orderType=16", null) }
        }

        // Keeps the first two rows and drops the rows added by an earlier call, so a reload does
        // not duplicate them; with 9 children, 7 are removed starting at index 2.
        llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)


        llOrderInfo.addView(createDoubleTextView(this, "订单编号", dragonCipOrderVO.orderNo))
        llOrderInfo.addView(createDoubleTextView(this, "下单时间", DateUtil.formatTime(dragonCipOrderVO.createTime, 22)))
        llOrderInfo.addView(createDoubleTextView(this, "机场", dragonCipOrderVO.airportName))

        // The fast security-check row is added only when cipName is non-null and non-empty.
        if (dragonCipOrderVO.cipName?.isNotEmpty() == true) {
            llOrderInfo.addView(createDoubleTextView(this, "快速安检通道", dragonCipOrderVO.cipName, rightTextLine = 5))
        }
        llOrderInfo.addView(createDoubleTextView(this, "服务次数", dragonCipOrderVO.serviceCount.toString() + "次"))
        llOrderInfo.addView(createDoubleTextView(this, "有效期", dragonCipOrderVO.validity.toString() + "个月"))
        llOrderInfo.addView(createDoubleTextView(this, "购买数量", dragonCipOrderVO.goodsNum.toString()))
        dtvOrderPrice.rightTextStr = FormatUtil.formatThousands(dragonCipOrderVO.payAmount.toString()) + "元"
        // The original price and discount rows appear only when preferentialAmount is positive.
        if (dragonCipOrderVO.preferentialAmount > 0) {
            dtvGoodsPrice.visibility = View.VISIBLE
            dtvGoodsPrice.rightTextStr = FormatUtil.formatThousands(dragonCipOrderVO.originAmount.toString()) + "元"
            dtvCouponMoney.visibility = View.VISIBLE
            dtvCouponMoney.rightTextStr = "-" + FormatUtil.formatThousands(dragonCipOrderVO.preferentialAmount.toString()) + "元"
        }

        // Hidden first so that a reload with an empty redirectUrl removes the section.
        llPrivilegeUser.visibility = View.GONE
        if (dragonCipOrderVO.redirectUrl?.isNotEmpty() == true) {
            llPrivilegeUser.visibility = View.VISIBLE
            btnActivatePrivilege.setOnClickListener {
                gotoPrivilegeUrl(dragonCipOrderVO.redirectUrl)
            }
        }
        //发送消息刷新上一个页面
        RxBus.getDefault().post(StandardOrderRefreshEvent(dragonCipOrderVO.id, 16, dragonCipOrderVO.orderStatus))
        setRefundViewAndOperateLayout(dragonCipOrderVO.refundStatus, 16, dragonCipOrderVO.id)
        tvRuleDesc.text = dragonCipOrderVO.ruleDesc


    }

    /**
     * 结算台下单页面
     */
    fun openCheckout(dragonCipOrderVO: DragonCipOrderVo) {
        val bundle = Bundle()
        // The current remaining countdown is written back into the order before the pay info for
        // order type 16 is sent to the checkout route under "simplePayInfo".
        dragonCipOrderVO.countDownTime = countDownTime
        val buyCarPayInfo = SimplePayBean(dragonCipOrderVO.id, dragonCipOrderVO.payAmount, 16)
        bundle.putSerializable("simplePayInfo", buyCarPayInfo)
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)

    }

    fun openPrivilegeIntroduce() {

        // Rebooking opens the privilege introduction for type CIP_DRAGON.
        UIRouter.getInstance()
                .openUri(context, "Black://third/privilegeIntroduce?type=CIP_DRAGON", null)
    }

    override fun cancelOrderSuccess() {
        // Reloads the detail so that the status and buttons reflect the cancellation.
        getOrderDetail()
    }

}
