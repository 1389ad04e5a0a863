/*
 * Shows the detail of a video VIP card order and lets the user cancel, pay, buy again, rate or
 * activate it. The injected orderId is parsed and passed to the presenter, and the presenter's
 * result arrives in getOrderDetailSuccess, which rebuilds the status header, buttons, info rows,
 * prices and activation section from the returned order. A successful cancel reloads the detail,
 * so each load must reset views left over from the previous one. Order type 21 is used for
 * evaluation, refund views, the refresh event and checkout.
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
import com.telvovan.usermodule.contract.IVideoVIPOrderDetailContract
import com.telvovan.usermodule.contract.presenter.VideoVIPOrderDetailPresenterImpl
import com.telvovan.usermodule.model.VideoVIPOrderVO
import kotlin.jvm.JvmField

@RouteNode(desc = "视频VIP订单详情页面", path = "/videoVIPDetail")
class VideoVIPOrderDetailActivity : NormalOrderDetailActivity<IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter>(),IVideoVIPOrderDetailContract.IVideoVIPOrderDetailView {

    /**
     * Parsed with toLong for every presenter call, so null becomes 0 and a non-numeric value
     * throws NumberFormatException.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId:String ?= null

    public override fun createPresenter(): IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter {
        return buildPresenter()
    }

    public override fun setCustomOrderView(){
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(21)
    }

    /**
     * A successful cancel comes back through cancelOrderSuccess, which reloads the detail.
     */
    override fun doCancel() {
        (presenter as IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter).cancelOrder(orderId?.toLong()?:0L)
    }

    public override fun getOrderDetail() {
        (presenter as IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter).getOrderDetail(orderId?.toLong()?:0L)
    }

    protected fun buildPresenter(): IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter{
        return VideoVIPOrderDetailPresenterImpl(this)
    }

    override fun getOrderDetailSuccess(videoVIPOrderVO: VideoVIPOrderVO) {
        val orderStatus = videoVIPOrderVO.orderStatus
        // A value of -1 means the status has no icon. setCompoundDrawables draws using the
        // drawable's bounds, so they are set to its minimum size first.
        StandardBizOrderVO.getStatusDrawable(orderStatus) .let {
            if(it != -1){
                val  d = resources.getDrawable(it)
                d.setBounds(0,0,d.minimumWidth,d.minimumHeight)
                findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(d,null,null,null)
            }
        }
        findViewById<TextView>(R.id.tvOrderStatus).setText(StandardBizOrderVO.getStatusName(this,orderStatus))
        findViewById<TextView>(R.id.tvOrderStatusTip).setText(VideoVIPOrderVO.getStatusTip(this,orderStatus))
        // The remaining time is stored in countDownTime so that openCheckout can write it back to
        // the order.
        if (StandardBizOrderVO.isOrderWaitPay(orderStatus)){  //待支付订单
            countDownTime = videoVIPOrderVO.countDownTime
            startCountDown(countDownTime,findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "继续支付"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener { openCheckout(videoVIPOrderVO) }
        } else {  //非未支付订单
            // Stops any countdown still running from an earlier load, for example after a cancel
            // has reloaded the order.
            if (countDownSubscription != null) countDownSubscription?.unsubscribe()//取消倒计时
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(R.id.btnContinuePay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "再次购买"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener {
                openPrivilegeIntroduce()
            }
        }
        // Rebound on every load so that the evaluate action set below only applies while the order
        // can be rated.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { showConfirmCancelDialog() }
        // A rateable order reuses the cancel button as an evaluate button, overriding the
        // visibility set above.
        if(StandardBizOrderVO.isAbleEvaluate(orderStatus,21)){//可评价
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                UIRouter.getInstance().openUri(getContext(),"Black://third/evaluatePrivilege?orderId=${videoVIPOrderVO.id}&orderType=21",null)
            }
        }
        // Keeps the first two rows and removes those added by a previous load, so reloading does
        // not duplicate them. For example, 8 children means 6 are removed.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2,findViewById<LinearLayout>(R.id.llOrderInfo).childCount-2)
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("订单编号",videoVIPOrderVO.orderNo))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("下单时间",DateUtil.format2(videoVIPOrderVO.createTime,22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("视频卡种类",videoVIPOrderVO.cardCategory))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("视频卡周期",videoVIPOrderVO.cardDuration))
        // If the card category contains "腾讯", the account is labelled as a QQ number; otherwise it
        // is labelled as a phone number.
        if(videoVIPOrderVO.cardCategory.contains("腾讯"))
            findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("充值QQ号",videoVIPOrderVO.rechargeAccount))
        else
            findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("充值手机号",videoVIPOrderVO.rechargeAccount))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView("购买数量",videoVIPOrderVO.goodsNum.toString()))
        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr("${FormatUtil.formatThousands(videoVIPOrderVO.payAmount.toString())}元")
        // The original price and coupon rows are shown only when the discount is above zero.
        // Otherwise they are left as they are.
        if(videoVIPOrderVO.preferentialAmount <= 0){  //没有优惠
        }else{
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr("${FormatUtil.formatThousands(videoVIPOrderVO.originAmount.toString())}元")
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).setRightTextStr("-${FormatUtil.formatThousands(videoVIPOrderVO.preferentialAmount.toString())}元")
        }
        // The activation section is hidden first and shown again only when redirectUrl is non-null
        // and non-empty.
        findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.GONE
        if(videoVIPOrderVO.redirectUrl?.isNotEmpty()?:false){  //>0:表示有权益激活按钮
            findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnActivatePrivilege).setOnClickListener{
                gotoPrivilegeUrl(videoVIPOrderVO.redirectUrl)
            }
        }
        // Sends the id, type 21 and current status so that any RxBus listeners for this event can
        // update their copy of the order.
        RxBus.getDefault().post(StandardOrderRefreshEvent(videoVIPOrderVO.id,21,videoVIPOrderVO.orderStatus))
        setRefundViewAndOperateLayout(videoVIPOrderVO.refundStatus,21,videoVIPOrderVO.id)
        findViewById<TextView>(R.id.tvRuleDesc).text = videoVIPOrderVO.ruleDesc
    }

    /**
     * Reloads the detail so the header and buttons show the order's new status.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    /**
     * Checkout receives only the id, the pay amount and type 21, wrapped in a SimplePayBean under
     * the key "simplePayInfo".
     */
    fun openCheckout(videoVIPOrderVO: VideoVIPOrderVO){
        val bundle = Bundle()
        videoVIPOrderVO.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo",SimplePayBean(videoVIPOrderVO.id,videoVIPOrderVO.payAmount,21))
        UIRouter.getInstance().openUri(getContext(),"Black://user/checkout",bundle)
    }

    /**
     * The "再次购买" button leads here, to the introduction page for the VIDEO_CARD privilege type.
     */
    fun openPrivilegeIntroduce(){
        UIRouter.getInstance().openUri(getContext(),"Black://third/privilegeIntroduce?type=VIDEO_CARD",null)
    }

}
