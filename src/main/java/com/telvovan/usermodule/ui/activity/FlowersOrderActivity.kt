/*
 * Shows one order's detail on the layout inherited from NormalOrderDetailActivity: the presenter
 * fetches it by orderId, and getOrderDetailSuccess renders it. Rendering sets the status icon and
 * text, chooses the pay or rebuy actions, rebuilds the info rows, prices and privilege section,
 * then posts a refresh event and updates the refund area. A successful cancel fetches the detail
 * again, so the same rendering runs with the new status. The order type 19 is passed to
 * evaluation, the refresh event, the refund view and checkout.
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
import com.telvovan.usermodule.contract.IFlowersOrderDetailContract
import com.telvovan.usermodule.contract.presenter.FlowersOrderDetailPresenterImpl
import com.telvovan.usermodule.model.FlowersOrderBean
import kotlinx.android.synthetic.main.user_activity_normal_order_detail.*

/**
 *@描述：基因检测订单详情Activity
 */
@RouteNode(path = "/flowersDetail", desc = "基因检测订单详情页面")
class FlowersOrderActivity : NormalOrderDetailActivity<IFlowersOrderDetailContract.IFlowersOrderDetailPresenter>(), IFlowersOrderDetailContract.IFlowersOrderDetailView {

    // Filled from the "orderId" intent extra; a null value is sent as order id 0, and a
    // non-numeric string makes toLong throw.
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    override fun createPresenter(): IFlowersOrderDetailContract.IFlowersOrderDetailPresenter? {
        return FlowersOrderDetailPresenterImpl(this)
    }

    override fun setCustomOrderView() {
        btnCancel.setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(19)
    }

    override fun getOrderDetail() {
        (presenter as IFlowersOrderDetailContract.IFlowersOrderDetailPresenter).getOrderDetail(orderId?.toLong() ?: 0L)
    }

    override fun getOrderDetailSuccess(flowersOrderBean: FlowersOrderBean) {

        val orderStatus = flowersOrderBean.orderStatus

        //相关状态ui控制
        val statusDrawable = StandardBizOrderVO.getStatusDrawable(orderStatus)
        // A value of -1 means the status has no icon; bounds must be set because
        // setCompoundDrawables draws with the drawable's current bounds.
        if (statusDrawable != -1) {
            val drawable = resources.getDrawable(statusDrawable)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
        }
        tvOrderStatus.text = StandardBizOrderVO.getStatusName(this, orderStatus)
        // An order waiting for payment gets a countdown, a cancel button and a continue-pay
        // action; any other status stops a running countdown so it stops updating the tip, hides
        // cancel and offers a repeat purchase.
        if (FlowersOrderBean.isOrderWaitPay(orderStatus)) {
            countDownTime = flowersOrderBean.countDownTime
            startCountDown(countDownTime, tvOrderStatusTip)
            btnCancel.visibility = View.VISIBLE
            btnContinuePay.setText("继续支付")
            btnContinuePay.setOnClickListener { openCheckout(flowersOrderBean) }
        } else {
            if (countDownSubscription != null) countDownSubscription?.unsubscribe()

            btnCancel.visibility = View.GONE
            tvOrderStatusTip.setText(FlowersOrderBean.getStatusTip(this, orderStatus))
            btnContinuePay.setText("再次购买")
            btnContinuePay.setOnClickListener { openPrivilegeIntroduce() }
        }
        btnCancel.setOnClickListener { showConfirmCancelDialog() }
        //判断订单是否可以评价
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 19)) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.setText("评价")
            btnCancel.setOnClickListener(View.OnClickListener {
                UIRouter.getInstance().openUri(context,
                        "Black://third/evaluatePrivilege?orderId=" + flowersOrderBean.id + "&orderType=19",
                        null)
            })
        }


        // Keeps the first two children and drops the rows added by an earlier load, so reloading
        // after a cancel does not duplicate them; with six children, four are removed starting at
        // index 2.
        llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)
        llOrderInfo.addView(createDoubleTextView("订单编号", flowersOrderBean.orderNo))
        llOrderInfo.addView(createDoubleTextView("下单时间", DateUtil.format2(flowersOrderBean.createTime, 22)))
        llOrderInfo.addView(createDoubleTextView("套餐名称", flowersOrderBean.packageName).run { tvRight.maxLines = 2; this })
        llOrderInfo.addView(createDoubleTextView("购买数量", flowersOrderBean.packageCount.toString()))

        dtvOrderPrice.setRightTextStr("${FormatUtil.formatThousands(flowersOrderBean.payAmount.toString())}元")
        val preferentialAmount = flowersOrderBean.preferentialAmount
        // The original-price and discount rows are shown only for a positive discount, with the
        // discount prefixed by "-"; null or 0 leaves those rows unchanged.
        if (preferentialAmount != null && preferentialAmount > 0) {
            dtvGoodsPrice.visibility = View.VISIBLE
            dtvCouponMoney.visibility = View.VISIBLE
            dtvGoodsPrice.setRightTextStr("${FormatUtil.formatThousands(flowersOrderBean.originAmount.toString())}元")
            dtvCouponMoney.setRightTextStr("-${FormatUtil.formatThousands(preferentialAmount.toDouble().toString())}元")
        }
        //有跳转链接时显示特权入口
        val redirectUrl = flowersOrderBean.redirectUrl
        // A non-empty redirect URL hides llShow and shows the privilege section with an activation
        // button; otherwise the privilege section is hidden.
        if (redirectUrl != null && redirectUrl.isNotEmpty()) {
            llPrivilegeUser.visibility = View.VISIBLE
            llShow.visibility = View.GONE
            btnActivatePrivilege.visibility = View.VISIBLE
            btnActivatePrivilege.setOnClickListener { gotoPrivilegeUrl(redirectUrl) }
        } else {
            llPrivilegeUser.visibility = View.GONE
        }

        //显示规则说明
        tvRuleDesc.text = flowersOrderBean.ruleDesc
        // Posts this order's id, type and status on RxBus so subscribers can refresh their copy of
        // it.
        RxBus.getDefault().post(StandardOrderRefreshEvent(flowersOrderBean.id, 19, flowersOrderBean.orderStatus))
        setRefundViewAndOperateLayout(flowersOrderBean.refundStatus, 19, flowersOrderBean.id)
    }

    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    override fun doCancel() {
        (presenter as IFlowersOrderDetailContract.IFlowersOrderDetailPresenter).cancelOrder(orderId?.toLong() ?: 0L)
    }

    // Saves the activity's remaining countdown into the bean, then opens checkout with a
    // SimplePayBean holding the id, the pay amount and order type 19.
    fun openCheckout(flowersOrderBean: FlowersOrderBean) {
        val bundle = Bundle()
        flowersOrderBean.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(flowersOrderBean.id, flowersOrderBean.payAmount, 19))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    fun openPrivilegeIntroduce() {
        UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=FLOWER_RESERVE", null)
    }
}
