/*
 * Shows the detail of one order reached through the /carCleanDetail route. The injected orderId
 * goes to the presenter, whose getOrderDetailSuccess callback redraws the status, buttons, info
 * rows, prices, privilege block, refund layout and rule text. Orders waiting for payment get a
 * countdown plus cancel and continue-pay buttons; other orders get buy-again. Cancelling goes
 * through the presenter, and cancelOrderSuccess reloads the detail so the same rendering runs
 * again.
 */
package com.telvovan.usermodule.ui.activity

import android.graphics.drawable.Drawable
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
import com.telvovan.usermodule.contract.ICarCleanOrderDetailContract
import com.telvovan.usermodule.contract.presenter.CarCleanOrderDetailPresenterImpl
import com.telvovan.usermodule.model.CarCleanOrderVO

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_normal_order_detail.*

/**
 * 特惠洗车订单详情页面
 */
@RouteNode(path = "/carCleanDetail", desc = "特惠洗车订单详情页面")
class CarCleanOrderDetailActivity : NormalOrderDetailActivity<ICarCleanOrderDetailContract.ICarCleanOrderDetailPresenter>(), ICarCleanOrderDetailContract.ICarCleanOrderDetailView {
    // Filled from the intent extra of the same name by the generated injector; @JvmField makes it
    // a plain field that the injector can assign.
    @JvmField
    @Autowired(name = "orderId")
    var orderId : String? = null

    // The presenter gets this activity as its view and reports back through getOrderDetailSuccess
    // and cancelOrderSuccess.
    override fun createPresenter(): ICarCleanOrderDetailContract.ICarCleanOrderDetailPresenter {
        return CarCleanOrderDetailPresenterImpl(this)
    }

    override fun getOrderDetailSuccess(carCleanOrderVO: CarCleanOrderVO) {
        val orderStatus = carCleanOrderVO.orderStatus
        val statusDrawable = StandardBizOrderVO.getStatusDrawable(orderStatus)
        // -1 means the status has no icon
        if (statusDrawable != -1) {
            val drawable: Drawable = resources.getDrawable(statusDrawable)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
        }
        tvOrderStatus.text = StandardBizOrderVO.getStatusName(this, orderStatus)
        tvOrderStatusTip.text = CarCleanOrderVO.getStatusTip(this, orderStatus)
        if (StandardBizOrderVO.isOrderWaitPay(orderStatus)) {
            // Also stored in the countDownTime field, so gotoCheckout can read the value later.
            countDownTime = carCleanOrderVO.countDownTime
            val countDownSeconds = countDownTime
            startCountDown(countDownSeconds, tvOrderStatusTip)

            btnCancel.visibility = View.VISIBLE
            btnContinuePay.visibility = View.VISIBLE
            btnContinuePay.text = "继续支付"
            btnContinuePay.setOnClickListener {
                gotoCheckout(carCleanOrderVO)
            }
        } else {
            // A reload after the order leaves the waiting state must stop a countdown started by
            // an earlier load.
            if (countDownSubscription != null) {
                countDownSubscription?.unsubscribe()
            }
            btnCancel.visibility = View.GONE
            btnContinuePay.visibility = View.VISIBLE
            btnContinuePay.text = "再次购买"
            btnContinuePay.setOnClickListener {
                gotoPrivilegeIntroduce()
            }
        }

        // Set before the evaluation check so that, when the order can be evaluated, the listener
        // below replaces this cancel action and relabels the same button.
        btnCancel.setOnClickListener {
            showConfirmCancelDialog()
        }

        if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 22)) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = "评价"
            btnCancel.setOnClickListener {
                UIRouter.getInstance().openUri(getContext(),
                        "Black://third/evaluatePrivilege?orderId=${carCleanOrderVO.id}" +
                                "&orderType=22",
                        null)
            }
        }

        // Keeps the first two children and drops the rows added by an earlier load, so reloading
        // after a cancel does not stack duplicate rows.
        llOrderInfo.removeViews(2, llOrderInfo.childCount - 2)
        llOrderInfo.addView(createDoubleTextView(this, "订单编号", carCleanOrderVO.orderNo))
        llOrderInfo.addView(createDoubleTextView(this, "下单时间", DateUtil.format2(carCleanOrderVO.createTime, 22)))
        llOrderInfo.addView(createDoubleTextView(this, "城市", carCleanOrderVO.cityName))
        // Only carType "2" gets the SUV/MPV label; any other value, null included, gets the
        // five-seat label.
        val carTypeStr = if (carCleanOrderVO.carType == "2") "SUV/MPV" else "5座小型车"
        llOrderInfo.addView(createDoubleTextView(this, "车型", carTypeStr))
        llOrderInfo.addView(createDoubleTextView(this, "套餐", carCleanOrderVO.packageType.toString() + "次卡"))
        llOrderInfo.addView(createDoubleTextView(this, "购买数量", carCleanOrderVO.goodsNum.toString()))

        dtvOrderPrice.setRightTextStr("${FormatUtil.formatThousands(carCleanOrderVO.payAmount.toString())}元")
        // The original-price and discount rows are only made visible here; with a
        // preferentialAmount of 0 they keep whatever visibility they already had.
        if (carCleanOrderVO.preferentialAmount > 0) {
            dtvGoodsPrice.visibility = View.VISIBLE
            dtvGoodsPrice.setRightTextStr("${FormatUtil.formatThousands(carCleanOrderVO.originAmount.toString())}元")

            dtvCouponMoney.visibility = View.VISIBLE
            dtvCouponMoney.setRightTextStr("-${FormatUtil.formatThousands(carCleanOrderVO.preferentialAmount.toString())}元")
        }

        // Hidden first so that a reload whose redirectUrl is null or empty does not leave the
        // block shown from an earlier load.
        llPrivilegeUser.visibility = View.GONE
        if (!carCleanOrderVO.redirectUrl.isNullOrEmpty()) {
            llPrivilegeUser.visibility = View.VISIBLE
            btnActivatePrivilege.setOnClickListener {
                gotoPrivilegeUrl(carCleanOrderVO.redirectUrl)
            }
        }

        // Posts the id, type 22 and current status so other RxBus subscribers can update their
        // copy of this order.
        RxBus.getDefault().post(StandardOrderRefreshEvent(carCleanOrderVO.id,
                22,
                carCleanOrderVO.orderStatus))

        setRefundViewAndOperateLayout(carCleanOrderVO.refundStatus,
                22,
                carCleanOrderVO.id)

        // 规则描述
        tvRuleDesc.text = carCleanOrderVO.ruleDesc

    }

    // Refetches the detail; the new status then drives getOrderDetailSuccess to redraw the buttons
    // and stop the countdown.
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    override fun setCustomOrderView() {
        btnCancel.setOnClickListener {
            showConfirmCancelDialog()
        }
        setEvaluateListener(22)
    }

    override fun doCancel() {
        // A null orderId sends 0; a non-numeric string makes toLong throw NumberFormatException.
        presenter.cancelOrder(orderId?.toLong() ?: 0)
    }

    override fun getOrderDetail() {
        presenter.getOrderDetail(orderId?.toLong() ?: 0)
    }

    // Checkout receives only the id, payAmount and type 22, wrapped in a SimplePayBean under the
    // key simplePayInfo.
    fun gotoCheckout(carCleanOrderVO: CarCleanOrderVO) {
        val bundle = Bundle()
        carCleanOrderVO.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo",
                SimplePayBean(carCleanOrderVO.id, carCleanOrderVO.payAmount, 22))
        UIRouter.getInstance().openUri(getContext(), "Black://user/checkout", bundle)
    }

    fun gotoPrivilegeIntroduce() {
        UIRouter.getInstance().openUri(getContext(), "Black://third/privilegeIntroduce?type=WASH_CDD", null)
    }
}
