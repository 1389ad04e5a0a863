/*
 * Shows the detail screen of one privilege order, opened through the router with an orderId. The
 * base activity drives the flow: it calls getOrderDetail, the presenter loads the order and calls
 * back getOrderDetailSuccess, and that method redraws the status header, buttons, activation link,
 * info rows and prices from the returned PrivilegeWxhOrderVO. Cancelling goes through doCancel,
 * and cancelOrderSuccess reloads the order, so the same render path runs again. Each render sets
 * every view it touches, because it can run many times on the same layout.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.ApplyParam
import com.telvovan.libcore.model.PrivilegeWxhOrderVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IWxhOrderDetailContract
import com.telvovan.usermodule.contract.presenter.WxhOrderDetailPresenterImpl

@RouteNode(path = "/wxhOrderDetail", desc = "五星荟订单详情页面")
class WxhOrderDetailActivity : NormalOrderDetailActivity<Any>(), IWxhOrderDetailContract.IWxhOrderDetailView {

    /**
     * Filled from the route parameter of the same name; both calls that use it parse it with
     * toLong, so null becomes 0L and a non-numeric value throws NumberFormatException.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    /**
     * The base class is typed with Any, so getOrderDetail and doCancel cast presenter back to
     * IWxhOrderDetailPresenter; this must keep returning that type or those casts fail.
     */
    override fun createPresenter(): Any {
        return createWxhPresenter()
    }

    protected fun createWxhPresenter(): IWxhOrderDetailContract.IWxhOrderDetailPresenter = WxhOrderDetailPresenterImpl(this)

    override fun setCustomOrderView() {

        val tvRuleDesc = findViewById<TextView>(R.id.tvRuleDesc)
        tvRuleDesc.text = getString(R.string.wxh_order_rule_tip)

        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            showConfirmCancelDialog()
        }

        // The order type 9 here matches the one passed to isAbleEvaluate, the evaluate route, the
        // refresh event, the refund layout and SimplePayBean.
        setEvaluateListener(9)
    }

    override fun getOrderDetail() {
        (presenter as IWxhOrderDetailContract.IWxhOrderDetailPresenter).getOrderDetail(orderId?.toLong() ?: 0L)
    }

    override fun getOrderDetailSuccess(privilegeWxhOrderVO: PrivilegeWxhOrderVO) {

        // A result of -1 means there is no icon for this status, so the icon from an earlier
        // render is left as it is.
        val statusDrawable = (StandardBizOrderVO.getStatusDrawable(privilegeWxhOrderVO.orderStatus))
        if (statusDrawable != -1) {
            val drawable = resources.getDrawable(statusDrawable) //订单状态左侧icon
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon does not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val tvOrderStatus = findViewById<TextView>(R.id.tvOrderStatus)
            tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
        }

        val tvOrderStatus = findViewById<TextView>(R.id.tvOrderStatus)
        tvOrderStatus.text = StandardBizOrderVO.getStatusName(this, privilegeWxhOrderVO.orderStatus)

        if (StandardBizOrderVO.isOrderWaitPay(privilegeWxhOrderVO.orderStatus)) {
            // Stored in the base field so that openCheckout can copy the remaining time back into
            // the order before paying.
            countDownTime = privilegeWxhOrderVO.countDownTime
            startCountDown(countDownTime, findViewById<TextView>(R.id.tvOrderStatusTip))

            val btnCancel = findViewById<TextView>(R.id.btnCancel)
            btnCancel.visibility = View.VISIBLE

            val btnContinuePay = findViewById<TextView>(R.id.btnContinuePay)
            btnContinuePay.text = "继续支付"
            btnContinuePay.setOnClickListener {
                openCheckout(privilegeWxhOrderVO)
            }
        } else {
            // A status other than waiting for payment stops any running countdown, so it cannot
            // overwrite the status tip set below.
            if (countDownSubscription != null) {
                countDownSubscription?.unsubscribe()
            }

            val btnCancel = findViewById<TextView>(R.id.btnCancel)
            btnCancel.visibility = View.GONE

            val tvOrderStatusTip = findViewById<TextView>(R.id.tvOrderStatusTip)
            tvOrderStatusTip.text = PrivilegeWxhOrderVO.getStatusTip(context, privilegeWxhOrderVO.orderStatus)

            val btnContinuePay = findViewById<TextView>(R.id.btnContinuePay)
            btnContinuePay.text = "再次购买"
            btnContinuePay.setOnClickListener {
                openPrivilegeIntroduce()
            }

            val btnContinuePay1 = findViewById<TextView>(R.id.btnContinuePay)
            btnContinuePay1.visibility = View.GONE    //隐藏再次购买
        }

        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            showConfirmCancelDialog()
        }

        // Runs after the waiting-for-payment branch, so an order that can be evaluated shows the
        // cancel button again, relabelled, with its listener replaced to open the evaluate page.
        if (StandardBizOrderVO.isAbleEvaluate(privilegeWxhOrderVO.orderStatus, 9)) {
            val btnCancel1 = findViewById<TextView>(R.id.btnCancel)
            btnCancel1.visibility = View.VISIBLE

            val btnCancel2 = findViewById<TextView>(R.id.btnCancel)
            btnCancel2.text = "评价"
            btnCancel2.setOnClickListener {
                UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=${privilegeWxhOrderVO.id}&orderType=9", null)

            }
        }

        val llPrivilegeUser = findViewById<LinearLayout>(R.id.llPrivilegeUser)
        // Hidden first, so that if a reload no longer meets the condition below, the block stays
        // hidden.
        llPrivilegeUser.visibility = View.GONE

        if (privilegeWxhOrderVO.applyParam.isNotEmpty() && PrivilegeWxhOrderVO.isOrderSuccess(privilegeWxhOrderVO.orderStatus)) {

            // Runs only for successful orders with a non-empty applyParam; malformed JSON makes
            // Gson throw, and the activation block appears only when redirectUrl is set.
            val applyParam = Gson().fromJson(privilegeWxhOrderVO.applyParam, ApplyParam::class.java)
            applyParam?.let {
                if (applyParam.redirectUrl != null) {
                    val llPrivilegeUser = findViewById<LinearLayout>(R.id.llPrivilegeUser)
                    llPrivilegeUser.visibility = View.VISIBLE

                    val btnActivatePrivilege = findViewById<TextView>(R.id.btnActivatePrivilege)
                    btnActivatePrivilege.setOnClickListener {
                        gotoPrivilegeUrl(applyParam.redirectUrl.orEmpty())
                    }
                }
            }

        }

        val llOrderInfo = findViewById<LinearLayout>(R.id.llOrderInfo)
        // Keeps the first two children and removes the rows added by the previous render, so
        // reloads do not stack duplicates; for example, 7 children leave 2 before the five new
        // rows are added.
        llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)

        llOrderInfo.addView(createDoubleTextView(this, "订单编号", privilegeWxhOrderVO.orderNo))
        llOrderInfo.addView(createDoubleTextView(this, "下单时间", DateUtil.format2(privilegeWxhOrderVO.createTime, 22)))
        llOrderInfo.addView(createDoubleTextView(this, "套餐名称", privilegeWxhOrderVO.packageName).apply { tvRight.maxLines = 2; })
        llOrderInfo.addView(createDoubleTextView(this, "有效期", "${privilegeWxhOrderVO.expireDays}天"))
        llOrderInfo.addView(createDoubleTextView(this, "购买数量", privilegeWxhOrderVO.packageCount.toString()))

        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr(FormatUtil.formatThousands(privilegeWxhOrderVO.orderPrice.toString()) + "元")

        // The original price and discount rows are shown only for a non-null amount above zero;
        // 0.0 or null leaves them as they are.
        privilegeWxhOrderVO.preferentialAmount?.run {
            if ((privilegeWxhOrderVO.preferentialAmount ?: 0.0) > 0.0) {
                val dtvGoodsPrice = findViewById<DoubleTextView>(R.id.dtvGoodsPrice)
                val dtvCouponMoney = findViewById<DoubleTextView>(R.id.dtvCouponMoney)
                dtvGoodsPrice.visibility = View.VISIBLE
                dtvCouponMoney.visibility = View.VISIBLE
                dtvGoodsPrice.setRightTextStr(FormatUtil.formatThousands(privilegeWxhOrderVO.originAmount.toString()) + "元")
                dtvCouponMoney.setRightTextStr("-" + FormatUtil.formatThousands(privilegeWxhOrderVO.preferentialAmount.toString()) + "元")
            }
        }

        // Broadcasts the order id, type 9 and current status on RxBus after each successful load.
        RxBus.getDefault().post(StandardOrderRefreshEvent(privilegeWxhOrderVO.id, 9, privilegeWxhOrderVO.orderStatus)) //五星荟

        setRefundViewAndOperateLayout(privilegeWxhOrderVO.refundStatus, 9, privilegeWxhOrderVO.id)
    }

    /**
     * Reloads the order so the cancelled status redraws every view through getOrderDetailSuccess.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    fun openCheckout(privilegeWxhOrderVO: PrivilegeWxhOrderVO) {
        val bundle = Bundle()
        // Writes the countdown time held by the activity back into the order object before the pay
        // bean is built.
        privilegeWxhOrderVO.countDownTime = countDownTime
        // The checkout screen gets only id, price and type 9 in the simplePayInfo bundle entry.
        bundle.putSerializable("simplePayInfo", SimplePayBean(privilegeWxhOrderVO.id, privilegeWxhOrderVO.orderPrice, 9))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    fun openPrivilegeIntroduce() {
        UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=PRIVILEGE_WXH", null)
    }

    /**
     * Uses the same orderId conversion as getOrderDetail, so a missing id cancels order 0.
     */
    override fun doCancel() {
        (presenter as IWxhOrderDetailContract.IWxhOrderDetailPresenter).cancelOrder(orderId?.toLong() ?: 0L)
    }
}
