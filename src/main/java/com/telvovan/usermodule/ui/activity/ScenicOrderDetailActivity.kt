/*
 * Shows one scenic ticket order: it takes the order id injected from the launching intent, asks
 * its presenter for the order, and renders the reply in getOrderDetailSuccess. The presenter comes
 * from createDetailPresenter and is cast back to the contract presenter type at each call. Every
 * successful load rebuilds the status header, both action buttons, the order-info rows and the
 * price rows. It then posts a refresh event and updates the refund area. doCancel asks the
 * presenter to cancel, and cancelOrderSuccess reloads the detail so the screen shows the new
 * status.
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
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IScenicOrderDetailContract
import com.telvovan.usermodule.contract.presenter.ScenicOrderDetailPresenterImpl
import com.telvovan.usermodule.model.ScenicOrderVo

import kotlin.jvm.JvmField

/**
 * 景区门票订单详情
 */

@RouteNode(path = "/scenicDetail",desc = "景区门票订单详情页面")
class ScenicOrderDetailActivity : NormalOrderDetailActivity<Any>(), IScenicOrderDetailContract.IScenicOrderDetailView {

    /**
     * Set by the router injector before use; stays null when the intent has no "orderId" extra.
     */
    @JvmField @Autowired(name = "orderId")
    var orderId : String? = null

    override fun createPresenter(): Any {
        return createDetailPresenter()
    }

    override fun doCancel() {
        // This cast holds only because createPresenter returns the contract presenter built by
        // createDetailPresenter.
        val presenter = presenter as IScenicOrderDetailContract.IScenicOrderDetailPresenterImpl
        // A null id sends 0L, and "123" sends 123L; a non-numeric id makes toLong throw
        // NumberFormatException.
        presenter.cancelOrder(orderId?.toLong() ?: 0L)
    }

    override fun getOrderDetail() {
        val presenter = presenter as IScenicOrderDetailContract.IScenicOrderDetailPresenterImpl
        presenter.getOrderDetail(orderId?.toLong() ?: 0L)
    }

    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        setEvaluateListener(12)
    }

    override fun getOrderDetailSuccess(scenicOrderVo: ScenicOrderVo) {
        val orderStatus = scenicOrderVo.orderStatus
        val statusDrawable = StandardBizOrderVO.getStatusDrawable(orderStatus)
        // -1 means the status has no icon. The bounds are set because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        if (statusDrawable != -1) {
            val tipDrawable = resources.getDrawable(statusDrawable)
            tipDrawable.setBounds(0,0,tipDrawable.minimumWidth,tipDrawable.minimumHeight)
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(tipDrawable,null,null,null)
        }
        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this,orderStatus)
        // The listener is reset on every load because the evaluate branch below may have pointed
        // this button at the evaluation page.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        // While unpaid, the remaining time is kept in the shared countDownTime field and counted
        // down into the tip view.
        if (CustomTourOrderVO.isOrderWaitPay(orderStatus)) { //待付款
            countDownTime = scenicOrderVo.countDownTime
            startCountDown(countDownTime,findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "继续支付"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                startCheckout(scenicOrderVo)
            }
        } else {
            // Stops a countdown started by an earlier load, so it cannot overwrite the status tip
            // set below.
            countDownSubscription?.unsubscribe()

            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE

            findViewById<TextView>(R.id.tvOrderStatusTip).text = ScenicOrderVo.getStatusTip(this,orderStatus)
            findViewById<TextView>(R.id.btnContinuePay).text = "再次预订"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                openScenicList()
            }
            // 12 is the same type code sent in the refresh event below.
            if (StandardBizOrderVO.isAbleEvaluate(orderStatus,12)) {
                // Evaluable orders reuse the cancel button as an "evaluate" button that routes to
                // the evaluation page for this order.
                findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCancel).text = "评价"
                findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=${scenicOrderVo.id}&orderType=12",null)
                }
            }
        }
        // Keeps the first two fixed children and drops the rows added by the previous load, so
        // reloads do not duplicate rows. For example, with 9 children it removes 7 starting at
        // index 2. The layout must hold at least two children.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2,findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"订单编号",scenicOrderVo.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"下单时间",scenicOrderVo.createTime))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"门票",scenicOrderVo.ticketName))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"购买数量",scenicOrderVo.ticketCount.toString()))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"使用日期",scenicOrderVo.scheduleDate))
        // Joins guest names with ", ", so guests A and B give "A, B"; an empty guest list gives an
        // empty string.
        val nameSbr = scenicOrderVo.guestInfoVoList.indices.fold(StringBuilder()) { stringBuilder, nameIndex ->
            stringBuilder.also {
                it.append(scenicOrderVo.guestInfoVoList[nameIndex].guestName)
                if (nameIndex != scenicOrderVo.guestInfoVoList.size - 1)
                    it.append(", ")
            }
        }
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"预订人",nameSbr.toString()))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this,"联系手机",scenicOrderVo.mobile))
        val dtvPrice : DoubleTextView = findViewById(R.id.dtvOrderPrice)
        // The paid amount is shown with thousands separators and the 元 suffix.
        dtvPrice.setRightTextStr(FormatUtil.formatThousands(scenicOrderVo.payAmount.toString()) + "元")
        // The original-price and coupon rows are made visible only when a preferential amount
        // exists and is positive. The discount is shown negated, so 20 becomes "-20元".
        scenicOrderVo.preferentialAmount?.let {
            if (it > 0) {
                findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
                findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE
                findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr(FormatUtil.formatThousands(scenicOrderVo.originAmount.toString()) + "元")
                findViewById<DoubleTextView>(R.id.dtvCouponMoney).setRightTextStr("-" + FormatUtil.formatThousands(it.toString()) + "元")
            }
        }

        findViewById<TextView>(R.id.tvRuleDesc).text = scenicOrderVo.ruleDesc

        //刷新标准订单列表和详情
        RxBus.getDefault().post(StandardOrderRefreshEvent(scenicOrderVo.id,12,scenicOrderVo.orderStatus))

        //refund
        setRefundViewAndOperateLayout(scenicOrderVo.refundStatus,12,scenicOrderVo.id)
    }

    /**
     * Passes the order id, the amount due and type code 12 to the checkout route as a serializable
     * SimplePayBean under "simplePayInfo".
     */
    fun startCheckout(scenicOrderVo: ScenicOrderVo) {
        val bundle = Bundle()
        bundle.putSerializable("simplePayInfo",SimplePayBean(scenicOrderVo.id,scenicOrderVo.payAmount,12))
        UIRouter.getInstance().openUri(context,"Black://user/checkout",bundle)
    }

    fun openScenicList() {
        UIRouter.getInstance().openUri(context, "Black://third/scenicList",null)
    }

    /**
     * The declared return type is the contract presenter, which is the type that doCancel and
     * getOrderDetail cast to.
     */
    protected fun createDetailPresenter(): IScenicOrderDetailContract.IScenicOrderDetailPresenterImpl = ScenicOrderDetailPresenterImpl(this)

    override fun cancelOrderSuccess() {
        // Reloads the order after a cancel, which refreshes the buttons and stops the payment
        // countdown through getOrderDetailSuccess.
        getOrderDetail()
    }
}
