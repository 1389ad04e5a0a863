/*
 * Shows a car travel order's detail. The router fills orderId from the intent, getOrderDetail
 * sends it to the presenter as a Long (0 when null), and the presenter calls back
 * getOrderDetailSuccess. That callback rebuilds the status, buttons, info rows and fee rows, posts
 * a refresh event on RxBus and sets the refund layout. Order type 14 is used for evaluation, the
 * event and the refund layout.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.CarTravelOrderVo
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IDriveOrderDetailContract
import com.telvovan.usermodule.contract.presenter.DriveOrderDetailPresenterImpl
import kotlin.jvm.JvmField

/**
 * 专车订单详情页面
 */
@RouteNode(path = "/driveOrderDetail", desc = "专车订单详情页面")
class DriveOrderDetailActivity : NormalOrderDetailActivity<Any>(), IDriveOrderDetailContract.IDriveOrderDetailView {
    @JvmField
    @Autowired(name = "orderId")
    var orderId: String? = null

    override fun createPresenter(): Any {
        return createDriveOrderPresenter()
    }

    /**
     * 设置自定义的订单视图组件
     */
    override fun setCustomOrderView() {
        // Cancel first asks for confirmation through the inherited dialog, and doCancel itself
        // does nothing here.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        // 14 is the same order type passed to isAbleEvaluate, the refresh event and the refund
        // layout below.
        setEvaluateListener(14)
    }

    /**
     * 执行取消
     */
    override fun doCancel() {

    }

    /**
     * 获取订单详情
     */
    override fun getOrderDetail() {
        (presenter as IDriveOrderDetailContract.IDriveOrderDetailPresenter).getOrderDetail(orderId?.toLong() ?: 0L)
    }

    /**
     * Builds the presenter with this activity as its view callback, and createPresenter is its
     * only caller.
     */
    protected fun createDriveOrderPresenter():IDriveOrderDetailContract.IDriveOrderDetailPresenter{
        return DriveOrderDetailPresenterImpl(this)
    }

    override fun getOrderDetailSuccess(carTravelOrderVo: CarTravelOrderVo) {
        // 设置专车的订单状态
        val orderStatus = carTravelOrderVo.orderStatus
        // getStatusDrawable returns -1 when a status has no icon, and the text then keeps its
        // current drawable. setBounds is required because setCompoundDrawables does not size
        // drawables itself.
        val orderDrawable = StandardBizOrderVO.getStatusDrawable(orderStatus)
        if (orderDrawable != -1) {
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(
                    this.resources.getDrawable(orderDrawable).apply { setBounds(0, 0, minimumWidth, minimumHeight) }, null, null, null)
        }
        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this, orderStatus)
        findViewById<TextView>(R.id.tvOrderStatusTip).text = CarTravelOrderVo.getStatusTip(this, orderStatus)
        // Any countdown still running is stopped before the buttons are reset.
        if (countDownSubscription != null) {
            countDownSubscription?.unsubscribe()
        }
        // Every callback resets the buttons: cancel is hidden, and continue-pay becomes 再次打车,
        // which opens the VIP car web page.
        findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
        findViewById<TextView>(R.id.btnContinuePay).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnContinuePay).text = "再次打车"
        findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
           openVipCarWeb()
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            showConfirmCancelDialog()
        }
        // When evaluation is allowed, the hidden cancel button returns as 评价, and its listener
        // replaces the one set above. It opens the evaluate route with this order's id and type
        // 14.
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 14)) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=${carTravelOrderVo.id}&orderType=14", null)
            }
        }
        // The first two children are kept and the rest removed, so repeated callbacks do not stack
        // rows. With 7 children, removeViews(2, 5) leaves 2, and five rows are then appended.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "订单编号", carTravelOrderVo.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(
                createDoubleTextView(this, "下单时间", DateUtil.formatTime(carTravelOrderVo.createTime, 22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(
                createDoubleTextView(this, "乘车时间", DateUtil.formatTime(carTravelOrderVo.departureTime,
                        22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "出发地", carTravelOrderVo.startName))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "目的地", carTravelOrderVo.endName))
        // Turns true when either discount is positive, and only then is the total-price row shown.
        var isShowDeatail = false
        if (carTravelOrderVo.preferentialAmount > 0) {
            isShowDeatail = true
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvCouponMoney)
                    .setRightTextStr("-${FormatUtil.formatThousands(carTravelOrderVo.preferentialAmount.toString())}元")
        }
        // Drops the deduction row from an earlier callback. findViewWithTag returns null when
        // there is none, so let skips the removal.
        findViewById<LinearLayout>(R.id.llFeeInfo).findViewWithTag<View>("deductionRow")?.let { findViewById<LinearLayout>(R.id.llFeeInfo).removeView(it) }
        if (carTravelOrderVo.deductionAmount > 0) {
            isShowDeatail = true
            // The row is tagged so the next refresh can find it, and it is inserted just after
            // dtvCouponMoney. If the coupon row were not a child of llFeeInfo, indexOfChild gives
            // -1 and the insert goes to index 0.
            findViewById<LinearLayout>(R.id.llFeeInfo).addView(createDoubleTextView(this, "随机立减",
                    "-${FormatUtil.formatThousands(carTravelOrderVo.deductionAmount.toString())}元").apply { tag = "deductionRow" }, findViewById<LinearLayout>(R.id.llFeeInfo).indexOfChild(findViewById<DoubleTextView>(R.id.dtvCouponMoney)) + 1)
        }
        // originAmount is shown as the trip total only when a discount row explains why it differs
        // from payAmount.
        if (isShowDeatail) {
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setLeftTextStr("行程总价")
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr("${FormatUtil.formatThousands(carTravelOrderVo.originAmount.toString())}元")
        }
        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr("${FormatUtil.formatThousands(carTravelOrderVo.payAmount.toString())}元")
        // Negative statuses hide the whole fee block, and every other status shows it.
        if (orderStatus < 0) {
            findViewById<LinearLayout>(R.id.llFeeInfo).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llFeeInfo).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvRuleDesc).text = carTravelOrderVo.ruleDesc
        // RxBus subscribers receive this order's id, type 14 and latest status.
        RxBus.getDefault().post(StandardOrderRefreshEvent(carTravelOrderVo.id, 14, carTravelOrderVo.orderStatus))
        setRefundViewAndOperateLayout(carTravelOrderVo.refundStatus, 14, carTravelOrderVo.id)
    }

    /**
     * Reads caocao_vipcar from the cached QueryUrlDataBean. It does nothing when the bean is null
     * or the URL is empty, and otherwise opens the router's web page with the URL under "url".
     */
    fun openVipCarWeb() {
        val bean = QueryUrlDataBean.getQueryUrlDataBean()
        val url = bean?.caocao_vipcar
        if(!url.isNullOrEmpty()){
            val bundle = Bundle()
            bundle.putString("url", url)
            UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
        }
    }
}
