/*
 * Shows the detail of a single order, always handling it with order type 10 when checking
 * evaluation, posting refresh events, building the refund view and paying. getOrderDetail asks the
 * presenter for the order by orderId, and the presenter answers through getOrderDetailSuccess,
 * which fills in the status, the action buttons, the info rows and the price. Cancelling goes from
 * the base class's confirm dialog to doCancel, and cancelOrderSuccess reloads the detail so the
 * screen shows the new status. Each reload rebuilds the rows and re-binds the buttons, so repeated
 * calls do not stack views.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.ManualOrderVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IManualOrderDetailContract
import com.telvovan.usermodule.contract.presenter.ManualOrderDetailPresenterImpl
import kotlin.jvm.JvmField

@RouteNode(desc = "管家订单详情页面", path = "/manualOrderDetail")
class ManualOrderDetailActivity : NormalOrderDetailActivity<Any>(),
        IManualOrderDetailContract.IManualOrderDetailView {

    /**
     * Route parameter holding the order id as text; it is converted to Long on every request.
     */
    @JvmField
    @Autowired(name = "orderId")
    var orderId: String? = null

    override fun createPresenter(): Any? {
        return createDetailPresenter()
    }

    /**
     * Built from this activity as the view, so presenter results come back through the
     * IManualOrderDetailView callbacks below.
     */
    protected fun createDetailPresenter(): IManualOrderDetailContract.IManualOrderDetailPresenter {
        return ManualOrderDetailPresenterImpl(this)
    }

    override fun setCustomOrderView() {
        findViewById<LinearLayout>(R.id.llRuleDesc).visibility = View.GONE
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        // Uses order type 10 for the base class's evaluation handling.
        setEvaluateListener(10)
    }

    /**
     * A null id requests order 0; non-numeric text makes toLong throw.
     */
    override fun getOrderDetail() {
        (getPresenter() as IManualOrderDetailContract.IManualOrderDetailPresenter).getOrderDetail(this.orderId?.toLong()
                ?: 0)
    }

    override fun getOrderDetailSuccess(manualOrderVO: ManualOrderVO) {
        val orderStatus = manualOrderVO.orderStatus
        //设置订单状态
        val icon = StandardBizOrderVO.getStatusDrawable(orderStatus)
        // -1 means no icon for this status, so the old compound drawable is left in place.
        if (icon != -1) {
            val drawable = resources.getDrawable(icon)
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum dimensions first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(drawable, null, null, null)
        }

        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this, orderStatus)
        if (StandardBizOrderVO.isOrderWaitPay(orderStatus)) {
            //设置订单状态描述&取消按钮
            countDownTime = manualOrderVO.countDownTime
            startCountDown(countDownTime, findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "继续支付"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                openCheckout(manualOrderVO)
            }
        } else {
            // Any running countdown is stopped for orders that are no longer awaiting payment, so
            // it cannot overwrite the tip text set below.
            if (countDownSubscription != null) {
                countDownSubscription?.unsubscribe()
            }
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(R.id.btnContinuePay).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderStatusTip).text = ManualOrderVO.getStatusTip(context, orderStatus)
            if (ManualOrderVO.isOrderSuccess(orderStatus)) {
                findViewById<TextView>(R.id.tvOrderStatusTip).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvOrderStatusTip).visibility = View.VISIBLE
            }
        }
        // Resets the cancel listener on every load; the evaluation block after it may then
        // re-label the same button and replace this listener.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 10)) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=${manualOrderVO.id}&orderType=10", null)
            }
        }

        // 订单信息列表
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        // removeViews above keeps the first two children of the list and drops the rows added by
        // the previous load, so these two rows are not duplicated.
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "订单编号", manualOrderVO.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "下单时间", DateUtil.format2(manualOrderVO.createTime, 22)))
        // Price is formatted with thousands grouping and suffixed with the unit character.
        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr(FormatUtil.formatThousands(manualOrderVO.price.toString()) + "元")

        //加入订单变化信息
        RxBus.getDefault().post(StandardOrderRefreshEvent(manualOrderVO.id, 10, manualOrderVO.orderStatus))

        //设置退款view 和 底部操作view
        setRefundViewAndOperateLayout(manualOrderVO.refundStatus, 10, manualOrderVO.id)
    }

    /**
     * Reloads the order so the status, buttons and rows reflect the cancellation.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    fun openCheckout(manualOrderVO: ManualOrderVO) {
        val bundle = Bundle()
        manualOrderVO.countDownTime = countDownTime
        // The checkout screen gets the id, the price and type 10 under the "simplePayInfo" key.
        bundle.putSerializable("simplePayInfo", SimplePayBean(manualOrderVO.id, manualOrderVO.price, 10))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    /**
     * Same id conversion as getOrderDetail; a null id cancels order 0.
     */
    override fun doCancel() {
        (getPresenter() as IManualOrderDetailContract.IManualOrderDetailPresenter).cancelOrder(this.orderId?.toLong()
                ?: 0)
    }

}
