/*
 * Detail screen for a card order, whose business type is the constant 5 everywhere here, built on
 * NormalOrderDetailActivity. The routed orderId is parsed to a Long for both getOrderDetail and
 * doCancel. The presenter answers through getOrderDetailSuccess, cancelOrderSuccess and
 * gotoDragonUrl. getOrderDetailSuccess redraws the status, buttons, info rows and prices from the
 * DragonOrderVo, posts a StandardOrderRefreshEvent and passes the refund state to the base class.
 * A successful cancel just reloads the detail, so the whole screen is rebuilt from fresh data.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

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
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IDragonOrderDetailContract
import com.telvovan.usermodule.contract.presenter.DragonOrderDetailPresenterImpl
import com.telvovan.usermodule.model.DragonOrderVo

import kotlin.jvm.JvmField

@RouteNode(path = "/dragondetail", desc = "贵宾卡订单详情页面")
class DragonOrderActivity : NormalOrderDetailActivity<IDragonOrderDetailContract.IDragonOrderDetailPresenter>(), IDragonOrderDetailContract.IDragonOrderDetailView {

    /**
     * Sets up listeners that are fixed for the screen's lifetime. getOrderDetailSuccess overrides
     * the cancel button's listener and text later, once the order is loaded.
     */
    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.tvRuleDesc).text = resources.getString(R.string.dragon_order_rule_tip)

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }

        findViewById<TextView>(R.id.btnActivatePrivilege).setOnClickListener {
            getPresenter().getDragonUrl()
        }

        setEvaluateListener(5)
    }

    override fun createPresenter(): IDragonOrderDetailContract.IDragonOrderDetailPresenter {
        return DragonOrderDetailPresenterImpl(this)
    }

    /**
     * Filled by the router from the "orderId" parameter. A null value becomes order 0, and a
     * non-numeric string makes toLong throw.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null
    override fun doCancel() {
        getPresenter().cancelOrder(orderId?.toLong() ?: 0)
    }

    override fun getOrderDetail() {
        getPresenter().getOrderDetail(orderId?.toLong() ?: 0)
    }

    override fun getOrderDetailSuccess(dragonOrderVo: DragonOrderVo) {
        //设置订单状态
        val orderStatus = dragonOrderVo.orderStatus
        val statusDrawable = StandardBizOrderVO.getStatusDrawable(orderStatus)

        // A result of -1 means there is no icon for this status. setCompoundDrawables draws
        // nothing without bounds, so the bounds are set to the drawable's minimum size first.
        if (statusDrawable != -1) {
            val drawable = resources.getDrawable(statusDrawable)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(drawable, null, null, null)
        }

        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this, dragonOrderVo.orderStatus)
        // While the order waits for payment, the base class countdown writes into the tip text and
        // the second button continues payment. In every other status, that button offers a new
        // purchase instead.
        if (DragonOrderVo.isOrderWaitPay(orderStatus)) {
            countDownTime = dragonOrderVo.countDownTime

            startCountDown(countDownTime, findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "继续支付"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                launchCheckout(dragonOrderVo)
            }
        } else {
            val countDownSubscription = countDownSubscription
            // Stops a countdown left over from an earlier load. Without this, the old timer would
            // keep overwriting the status tip set just below.
            countDownSubscription?.unsubscribe()

            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderStatusTip).text = resources.getString(DragonOrderVo.getStatusTip(orderStatus))
            findViewById<TextView>(R.id.btnContinuePay).text = "再次购买"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                openPrivilegeIntro()
            }
        }

        if (DragonOrderVo.isOrderSuccess(orderStatus)) {
            findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.GONE
        }

        // Reset on every load. If the order can be evaluated, the block below replaces this
        // listener and text, and makes the same button a "评价" entry.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }

        //设置评论选项
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 5)) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                //注意要传id和type
                UIRouter.getInstance().openUri(getContext(), "Black://third/evaluatePrivilege?orderId=${dragonOrderVo.id}&orderType=5", null)
            }
        }

        //设置订单信息
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        // The removeViews call above keeps the first two children of llOrderInfo and drops rows
        // from any earlier load. For example, 7 children drop to 2, so each reload adds exactly
        // these five rows without duplicates.
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "订单编号", dragonOrderVo.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "下单时间", DateUtil.formatTime(dragonOrderVo.createTime, 22)))

        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "套餐类型", dragonOrderVo.packageName).apply {
            // Only the package name row may wrap, to at most two lines.
            tvRight.maxLines = 2
        })

        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "有效期限", "${dragonOrderVo.expiryMonth}个月"))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "能否携伴", DragonOrderVo.isAbleTakeOthers(dragonOrderVo.withParter)))

        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr("${FormatUtil.formatThousands(dragonOrderVo.payAmount.toString())}元")
        // The discount rows are made visible only for a positive preferential amount. Otherwise
        // this code leaves their visibility as it was, so their layout state applies.
        if (dragonOrderVo.preferentialAmount != null && dragonOrderVo.preferentialAmount > 0) {
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE

            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr("${FormatUtil.formatThousands(dragonOrderVo.originAmount.toString())}元")
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).setRightTextStr("-${FormatUtil.formatThousands(dragonOrderVo.preferentialAmount.toString())}元")
        }

        // Posted on every successful load, including reloads after a cancel, carrying the order
        // id, type 5 and the current status.
        RxBus.getDefault().post(StandardOrderRefreshEvent(dragonOrderVo.id, 5, dragonOrderVo.orderStatus))
        // The base class gets the refund status, the type and the id to build the refund view and
        // the operation layout.
        setRefundViewAndOperateLayout(dragonOrderVo.refundStatus, 5, dragonOrderVo.id)

    }

    /**
     * 打开特权介绍页面
     */
    fun openPrivilegeIntro() {
        UIRouter.getInstance().openUri(getContext(), "Black://third/privilegeIntroduce?type=DRAGON_PRIVILEGE", null)
    }

    /**
     * Reloading runs getOrderDetailSuccess again. The order then usually leaves the waiting state,
     * so the countdown is stopped and the buttons switch.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    fun launchCheckout(dragonOrderVo: DragonOrderVo) {
        val bundle = Bundle()
        // Stores the remaining countdown in the order object before checkout. The bundle itself
        // carries only the order id, the payment amount and type 5.
        dragonOrderVo.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(dragonOrderVo.id, dragonOrderVo.payAmount,
                5))
        UIRouter.getInstance().openUri(getContext(), "Black://user/checkout", bundle)
    }

    /**
     * The URL comes from the presenter after the activate button calls getDragonUrl, and opening
     * it is left to the base class.
     */
    override fun gotoDragonUrl(dragonUrl: String) {
        gotoThirdWebUrl(dragonUrl)
    }
}
