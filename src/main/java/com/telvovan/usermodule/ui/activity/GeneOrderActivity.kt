/*
 * Shows the detail screen for a gene-testing order, built on NormalOrderDetailActivity and driven
 * by a presenter. The router injector sets orderId from the intent. getOrderDetail then hands that
 * id to the presenter as a Long. The presenter answers through getOrderDetailSuccess, which
 * redraws the status, buttons, info rows, receiver and amounts, then posts a list-refresh event.
 * doCancel sends a cancel request for the same id, and cancelOrderSuccess fetches the detail again
 * so the screen shows the new status.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.GeneOrderVo
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IGeneOrderDetailContract
import com.telvovan.usermodule.contract.presenter.GeneOrderDetailPresenterImpl
import kotlin.jvm.JvmField

/**
 * 基因检测详情页面
 */
@RouteNode(path = "/genedetail", desc = "基因检测订单详情页面")
class GeneOrderActivity : NormalOrderDetailActivity<IGeneOrderDetailContract.IGeneOrderDetailPresenter>(), IGeneOrderDetailContract.IGeneOrderDetailView {

    /**
     * Set from the "orderId" intent extra by the router injector. It stays null when the extra is
     * absent, and requests then go out with id 0.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    /**
     * Makes the receipt block visible, fills the rule tip and wires the cancel button to the
     * confirmation dialog. The evaluate listener gets the same 6 that the detail callback passes
     * to its evaluate, refresh and refund calls.
     */
    override fun setCustomOrderView() {
        val llReceiptInfo = findViewById<LinearLayout>(R.id.llReceiptInfo)
        val tvRuleDesc = findViewById<TextView>(R.id.tvRuleDesc)
        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        llReceiptInfo.visibility = View.VISIBLE
        tvRuleDesc.text = getString(R.string.gene_order_rule_tip)

        btnCancel.setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(6)
    }

    override fun getOrderDetail() {
        // A null id becomes 0L, while a non-numeric string makes toLong throw
        // NumberFormatException.
        presenter.getOrderDetail(orderId?.toLong() ?: 0L)
    }

    /**
     * Redraws the whole screen on every call, including the reload after a cancel, so each view
     * and listener is set again rather than assumed from an earlier call.
     */
    override fun getOrderDetailSuccess(geneOrderVo: GeneOrderVo) {
        val tvOrderStatus = findViewById<TextView>(R.id.tvOrderStatus)
        val tvOrderStatusTip = findViewById<TextView>(R.id.tvOrderStatusTip)
        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        val btnContinuePay = findViewById<TextView>(R.id.btnContinuePay)
        val llOrderInfo = findViewById<LinearLayout>(R.id.llOrderInfo)
        val tvReceiveName = findViewById<TextView>(R.id.tvReceiveName)
        val tvReceivePhone = findViewById<TextView>(R.id.tvReceivePhone)
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        val dtvOrderPrice = findViewById<DoubleTextView>(R.id.dtvOrderPrice)
        val dtvGoodsPrice = findViewById<DoubleTextView>(R.id.dtvGoodsPrice)
        val dtvCouponMoney = findViewById<DoubleTextView>(R.id.dtvCouponMoney)

        // 显示订单标题
        val status = geneOrderVo.orderStatus
        val statusDrawable = StandardBizOrderVO.getStatusDrawable(status)
        // A result of -1 means the status has no icon, and the text is then set without a compound
        // drawable.
        if (statusDrawable != -1) {
            val drawable = resources.getDrawable(statusDrawable)
            //此为必须写项
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // setCompoundDrawables draws with the drawable's own bounds, which is why they are set
            // from its minimum size first.
            tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
        }
        tvOrderStatus.text = StandardBizOrderVO.getStatusName(this, status)

        // An order waiting for payment shows a countdown in the tip view plus cancel and
        // continue-pay buttons. Any other status stops the running countdown so it cannot
        // overwrite the status tip, hides cancel and turns the main button into a rebuy entry.
        if (GeneOrderVo.isOrderWaitPay(status)) {
            // Kept in the inherited field so openCheckout can later copy the current value back
            // onto the order.
            countDownTime = geneOrderVo.countDownTime
            val startTime = countDownTime
            startCountDown(startTime, tvOrderStatusTip)
            btnCancel.visibility = View.VISIBLE
            btnContinuePay.text = "继续支付"

            btnContinuePay.setOnClickListener {
                openCheckout(geneOrderVo)
            }
        } else {
            countDownSubscription?.unsubscribe()
            btnCancel.visibility = View.GONE
            tvOrderStatusTip.text = GeneOrderVo.getStatusTip(this, status)

            btnContinuePay.text = "再次购买"
            btnContinuePay.setOnClickListener {
                openPrivilegeIntro()
            }
        }

        btnCancel.setOnClickListener {
            showConfirmCancelDialog()
        }

        // Must come after the branch above, because an order that can be rated reuses the cancel
        // button as an evaluate button and overrides its visibility, text and listener.
        if (StandardBizOrderVO.isAbleEvaluate(status, 6)) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = "评价"
            btnCancel.setOnClickListener {
                UIRouter.getInstance().openUri(
                        getContext(),
                        "Black://third/evaluatePrivilege?orderId=${geneOrderVo.id}&orderType=6",
                        null
                )
            }
        }

        // 显示订单内容
        llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)

        // The removeViews call just above keeps only the first two children and drops rows from
        // any earlier load. For example, 7 children become 2 before these five rows are added
        // again.
        llOrderInfo.addView(createDoubleTextView("订单编号", geneOrderVo.orderNo))
        llOrderInfo.addView(createDoubleTextView("下单时间", DateUtil.formatTime(geneOrderVo.createTime, 22)))
        // The package name may wrap to at most two lines.
        llOrderInfo.addView(createDoubleTextView("套餐名称", geneOrderVo.packageName).apply {
            tvRight.maxLines = 2
        })
        llOrderInfo.addView(createDoubleTextView("购买数量", geneOrderVo.packageCount.toString()))
        llOrderInfo.addView(createDoubleTextView("套餐介绍", geneOrderVo.detectionDesc))

        tvReceiveName.text = geneOrderVo.receiveName
        tvReceivePhone.text = geneOrderVo.receiveMobile
        // Province, city, area and street are joined with no separator between them.
        tvAddress.text = geneOrderVo.receiveProvince + geneOrderVo.receiveCity + geneOrderVo.receiveArea + geneOrderVo.receiveAddress

        // 订单金额显示
        dtvOrderPrice.setRightTextStr("${FormatUtil.formatThousands(geneOrderVo.payAmount.toString())}元")
        // The original-price and discount rows are shown only for a positive preferential amount.
        // A null or 0.0 amount leaves them at their layout visibility.
        if (geneOrderVo.preferentialAmount != null && (geneOrderVo.preferentialAmount ?: 0.0) > 0) {
            dtvGoodsPrice.visibility = View.VISIBLE
            dtvCouponMoney.visibility = View.VISIBLE
            dtvGoodsPrice.setRightTextStr("${FormatUtil.formatThousands(geneOrderVo.originAmount.toString())}元")
            // The discount is shown with a leading minus sign before the formatted amount.
            dtvCouponMoney.setRightTextStr("-${FormatUtil.formatThousands(geneOrderVo.preferentialAmount.toString())}元")
        }

        // 刷新订单列表
        RxBus.getDefault().post(StandardOrderRefreshEvent(geneOrderVo.id, 6, geneOrderVo.orderStatus))
        // The refund area and bottom operations depend on refundStatus, after the event above
        // tells listeners of this order's id and status.
        setRefundViewAndOperateLayout(geneOrderVo.refundStatus, 6, geneOrderVo.id)
    }

    /**
     * Copies the remaining countdown back onto the order. It then opens checkout with a
     * SimplePayBean of id, payAmount and 6, stored under "simplePayInfo".
     */
    fun openCheckout(geneOrderVo: GeneOrderVo) {
        val bundle = Bundle()
        geneOrderVo.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(geneOrderVo.id, geneOrderVo.payAmount, 6))
        UIRouter.getInstance().openUri(getContext(), "Black://user/checkout", bundle)
    }

    /**
     * Opens the privilege introduction page with type GENE_DETECTION for buying again.
     */
    fun openPrivilegeIntro() {
        UIRouter.getInstance().openUri(getContext(), "Black://third/privilegeIntroduce?type=GENE_DETECTION", null)
    }

    override fun cancelOrderSuccess() {
        // Reloads the detail so the cancelled status and buttons are redrawn.
        getOrderDetail()
    }

    override fun doCancel() {
        presenter.cancelOrder(orderId?.toLong() ?: 0L)
    }

    override fun createPresenter(): IGeneOrderDetailContract.IGeneOrderDetailPresenter? {
        return createDetailPresenter()
    }

    protected fun createDetailPresenter(): IGeneOrderDetailContract.IGeneOrderDetailPresenter? {
        // The presenter gets this activity as its view, which receives the detail and cancel
        // callbacks.
        return GeneOrderDetailPresenterImpl(this)
    }
}
