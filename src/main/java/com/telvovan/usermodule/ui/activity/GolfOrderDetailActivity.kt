/*
 * Golf order detail screen built on NormalOrderDetailActivity, whose presenter is
 * GolfOrderDetailPresenterImpl. getOrderDetail and doCancel pass the orderId, injected from the
 * intent, to the presenter. getOrderDetailSuccess then redraws the status, the two buttons, the
 * info rows and the price, and posts a refresh event. cancelOrderSuccess loads the detail again,
 * so the success callback can run more than once on the same screen. Each run must therefore reset
 * listeners, visibility and rows rather than add to them.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.GolfOrderVO
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IGolfOrderDetailContract
import com.telvovan.usermodule.contract.IGolfOrderDetailContract.IGolfOrderDetailPresenter
import com.telvovan.usermodule.contract.IGolfOrderDetailContract.IGolfOrderDetailView
import com.telvovan.usermodule.contract.presenter.GolfOrderDetailPresenterImpl
import kotlin.jvm.JvmField

@RouteNode(path = "/golfOrderDetail", desc = "高尔夫订单详情页面")
class GolfOrderDetailActivity : NormalOrderDetailActivity<IGolfOrderDetailPresenter>(), IGolfOrderDetailView {

    /**
     * Set from the intent extra "orderId" by the generated injector. Requests parse it as a Long
     * and send 0 when it is null.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null


    /**
     * setEvaluateListener gets 13, the same order type this class passes to the evaluate check,
     * the refresh event and the pay bean.
     */
    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.tvRuleDesc).setText(getString(R.string.golf_order_rule_tip))

        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showConfirmCancelDialog()
            }

        })

        setEvaluateListener(13)
    }

    override fun doCancel() {
        (getPresenter() as IGolfOrderDetailPresenter).cancelOrder(orderId?.toLong()?:0)
    }

    override fun getOrderDetail() {
        (getPresenter() as IGolfOrderDetailPresenter).getOrderDetail(orderId?.toLong()?:0)
    }

    override fun createPresenter(): IGolfOrderDetailPresenter {
        return newPresenter()
    }

    override fun getOrderDetailSuccess(golfOrderVO: GolfOrderVO) {
        val orderStatus = golfOrderVO.orderStatus

        //订单状态logo
        val drawable = GolfOrderVO.getStatusDrawable(orderStatus)
        // -1 means no logo, and the previous drawable is kept. setBounds is needed because
        // setCompoundDrawables draws with the drawable's own bounds, which are empty until set.
        if (drawable != -1) {
            val drawable1 = resources.getDrawable(drawable)
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(drawable1, null, null, null)
        }

        //订单状态
        findViewById<TextView>(R.id.tvOrderStatus).text = GolfOrderVO.getStatusName(this, orderStatus)
        findViewById<TextView>(R.id.tvOrderStatusTip).text = GolfOrderVO.getStatusTip(this, orderStatus)

        //是否待支付
        if (StandardBizOrderVO.isOrderWaitPay(orderStatus)) {
            //倒计时
            countDownTime = golfOrderVO.countDownTime
            // The value is kept in the inherited countDownTime field, which openCheckout later
            // copies back onto the order.
            startCountDown(countDownTime, findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE

            with(findViewById<TextView>(R.id.btnContinuePay)){
                visibility = View.VISIBLE
                text = "继续支付"
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openCheckout(golfOrderVO)
                    }
                })
            }

        } else if(orderStatus == 3){
            // Stops any countdown left from an earlier load in the wait-pay branch.
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).visibility = View.GONE
            countDownSubscription?.unsubscribe()

        } else {
            // For every other status the countdown is stopped, cancel is hidden and the second
            // button becomes a rebooking link.
            if (countDownSubscription != null) {
                countDownSubscription?.unsubscribe()
            }
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            with(findViewById<TextView>(R.id.btnContinuePay)){
                visibility = View.VISIBLE
                setText("再次预订")
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openPrivilegeIntroduce()
                    }
                })
            }
        }
        // Set again after the branches so that a reload always puts back the cancel action.
        // Otherwise a listener set by the evaluate block in an earlier load would stay. The block
        // below may override it again.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showConfirmCancelDialog()
            }

        })

        // When the order can be evaluated, the cancel button is reused for evaluation. This is
        // shown even when the branch above hid it, and the order id and type 13 are passed in the
        // route query.
        if (StandardBizOrderVO.isAbleEvaluate(orderStatus,  13)) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            UIRouter.getInstance().openUri(getContext(), "Black://third/evaluatePrivilege" +
                                    "?orderId=${golfOrderVO.id}&orderType=13", null)
                        }
                    })
        }

        // Keeps the first two children and drops the rows added by earlier loads. For example, 13
        // children after one load become 2, and the 11 rows below bring the count back to 13
        // instead of 24.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).getChildCount() - 2)
        //订单信息
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "订单编号", golfOrderVO.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "下单时间", DateUtil.format2(golfOrderVO.createTime, 22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "预订城市", golfOrderVO.reserveCity))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "门店名称", golfOrderVO.storeName, 5))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "门店地址", golfOrderVO.storeAddress, 5))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "姓名", golfOrderVO.reserveName))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "手机号码", golfOrderVO.reserveMobile))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "身份证号", golfOrderVO.reserveIdCardNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "预订人数", golfOrderVO.reserveNumber.toString()))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "预订开球时间", golfOrderVO.reserveTeeTime))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "预订场数", golfOrderVO.reserveRound.toString()))
        // For status 3 the price row shows a fixed text. For any other status it shows payAmount
        // with thousands formatting and a suffix.
        if(orderStatus == 3){
            findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr("待管家确认")
        } else {
            findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr(FormatUtil.formatThousands(golfOrderVO.payAmount.toString())+"元")
        }
        // Posted after every successful load with the id, type 13 and the current status.
        RxBus.getDefault().post(StandardOrderRefreshEvent(golfOrderVO.id, 13,
                golfOrderVO.orderStatus))

        setRefundViewAndOperateLayout(golfOrderVO.refundStatus,13, golfOrderVO.id)
    }


    protected fun newPresenter(): IGolfOrderDetailContract.IGolfOrderDetailPresenter {
        return GolfOrderDetailPresenterImpl(this)
    }


    /**
     * The pay bean carries only the id, the amount and type 13, under the key "simplePayInfo", and
     * opens the checkout route.
     */
    fun openCheckout(golfOrderVO:GolfOrderVO){
        val bundle = Bundle()
        golfOrderVO.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(golfOrderVO.id, golfOrderVO.payAmount,13))
        UIRouter.getInstance().openUri(getContext(), "Black://user/checkout", bundle)

    }


    fun openPrivilegeIntroduce(){
        UIRouter.getInstance().openUri(getContext(), "Black://third/privilegeIntroduce?type=GOLF_RESERVE", null)
    }

    /**
     * Reloads so that the buttons and rows show the new status. The row reset above keeps the info
     * list from doubling.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

}
