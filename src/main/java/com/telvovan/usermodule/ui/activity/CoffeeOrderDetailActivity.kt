/*
 * Shows the detail page of a coffee order and lets the user cancel, pay, rebook or evaluate it.
 * The router injects orderId. getOrderDetail and doCancel pass it to the presenter made by
 * buildPresenter, and getOrderDetailSuccess redraws the page from the returned CoffeeOrderVO.
 * cancelOrderSuccess fetches the detail again, so a render can run many times on the same views,
 * and each render first clears the rows and sections the previous one added. Goods rows align
 * their prices by padding with spaces up to the longest price text.
 */
package com.telvovan.usermodule.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.CoffeeOrderVO
import com.telvovan.libcore.model.ItemVO
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ICoffeeOrderDetailContract
import com.telvovan.usermodule.contract.presenter.CoffeeOrderDetailPresenterImpl
import kotlin.jvm.JvmField

/**
 * desc   : 咖啡代购订单详情页
 */

@RouteNode(path = "/coffeeOrderDetail", desc = "咖啡代购订单详情页面")
class CoffeeOrderDetailActivity : NormalOrderDetailActivity<Any>(), ICoffeeOrderDetailContract.ICoffeeOrderDetailView {

    @Autowired(name = "orderId")
    @JvmField
    var orderId: String? = null

    /**
     * Sections inflated by the last showReceiptInfo call, kept so the next render can remove them
     * from llMain instead of stacking a second copy.
     */
    private var lastGoodsInfoView: View? = null
    private var lastDeliveryInfoView: View? = null

    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { showConfirmCancelDialog() }
        // The same 20 is passed wherever this class gives an order type, including the orderType
        // value of the evaluate link.
        setEvaluateListener(20)
        (findViewById(R.id.tvRuleDesc) as TextView).text = "因咖啡配送服务的特殊性，下单后将不受理退货退款服务。"
    }

    /**
     * Uses the same id conversion as getOrderDetail; cancelOrderSuccess then reloads the detail to
     * show the new state.
     */
    override fun doCancel() {
        (presenter as ICoffeeOrderDetailContract.ICoffeeOrderDetailPresenter).cancelOrder(orderId?.let { it.toLong() }?:0)
    }

    override fun createPresenter(): Any {
        return buildPresenter()
    }

    override fun getOrderDetail() {
        (presenter as ICoffeeOrderDetailContract.ICoffeeOrderDetailPresenter).getOrderDetail(orderId?.let { it.toLong() }?:0)
    }

    /**
     * createPresenter returns this, so the presenter casts in doCancel and getOrderDetail hold as
     * long as the presenter comes from here.
     */
    protected fun buildPresenter(): ICoffeeOrderDetailContract.ICoffeeOrderDetailPresenter {
        return CoffeeOrderDetailPresenterImpl(this)
    }

    /**
     * Redraws every part of the page from one order. The order info list keeps only its first two
     * children and drops the rows of any earlier render before adding number, brand and creation
     * time again, so llOrderInfo must have at least two children.
     */
    override fun getOrderDetailSuccess(coffeeOrderVO: CoffeeOrderVO) {
        val orderStatus = coffeeOrderVO.orderStatus
        StandardBizOrderVO.getStatusDrawable(orderStatus).also {
            if (it !=  -1) {
                // getStatusDrawable gives -1 when a status has no icon. setCompoundDrawables draws
                // a drawable only inside its bounds, so the bounds are set to its minimum size
                // first.
                val drawable = resources.getDrawable(it)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (findViewById(R.id.tvOrderStatus) as TextView).setCompoundDrawables(drawable, null, null, null)
            }
        }
        (findViewById(R.id.tvOrderStatus) as TextView).text  = CoffeeOrderVO.getStatusName(this, orderStatus)
        (findViewById(R.id.tvOrderStatusTip) as TextView).text  = CoffeeOrderVO.getStatusTip(this, orderStatus)
        // While waiting for payment, the countdown runs on the tip view set just above, and the
        // second button resumes payment.
        if (StandardBizOrderVO.isOrderWaitPay(coffeeOrderVO.orderStatus)) {
            //待支付状态
            countDownTime = coffeeOrderVO.countDownTime
            startCountDown(countDownTime, findViewById(R.id.tvOrderStatusTip) as TextView)
            (findViewById(R.id.btnCancel) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.btnContinuePay) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.btnContinuePay) as TextView).text = "继续支付"
            (findViewById(R.id.btnContinuePay) as TextView).setOnClickListener { openCheckout(coffeeOrderVO) }
        } else {
            // Stops a countdown left from an earlier wait-pay render, for example after a cancel
            // reloads the page.
            countDownSubscription?.unsubscribe()
            (findViewById(R.id.btnCancel) as TextView).visibility = View.GONE
            (findViewById(R.id.btnContinuePay) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.btnContinuePay) as TextView).text = "再次预订"
            (findViewById(R.id.btnContinuePay) as TextView).setOnClickListener { openUnionVipCoffeeWeb() }
        }
        (findViewById(R.id.btnCancel) as TextView).setOnClickListener { showConfirmCancelDialog() }
        // Comes after the cancel listener is set so that, for an order that can be evaluated, the
        // cancel button becomes an evaluate button with its own text and listener.
        if (StandardBizOrderVO.isAbleEvaluate(coffeeOrderVO.orderStatus, 20)) {
            (findViewById(R.id.btnCancel) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.btnCancel) as TextView).text = "评价"
            (findViewById(R.id.btnCancel) as TextView).setOnClickListener {
                UIRouter.getInstance().openUri(context, "Black://third/evaluatePrivilege?orderId=" + coffeeOrderVO.id + "&orderType=20", null)
            }
        }
        (findViewById(R.id.llOrderInfo) as LinearLayout).removeViews(2, (findViewById(R.id.llOrderInfo) as LinearLayout).childCount - 2)
        (findViewById(R.id.llOrderInfo) as LinearLayout).addView(createDoubleTextView(this, "订单编号", coffeeOrderVO.orderNo))
        (findViewById(R.id.llOrderInfo) as LinearLayout).addView(createDoubleTextView(this, "品牌名称", coffeeOrderVO.brandName))
        (findViewById(R.id.llOrderInfo) as LinearLayout).addView(createDoubleTextView(this, "下单时间", DateUtil.format2(coffeeOrderVO.createTime, 22)))
        (findViewById(R.id.dtvOrderPrice) as DoubleTextView).rightTextStr = FormatUtil.formatThousands(coffeeOrderVO.payAmount.toString()) + "元"
        (findViewById(R.id.dtvGoodsPrice) as DoubleTextView).visibility = View.VISIBLE
        (findViewById(R.id.dtvGoodsPrice) as DoubleTextView).rightTextStr = FormatUtil.formatThousands(coffeeOrderVO.goodsPayAmount.toString()) + "元"
        // The coupon row is made visible only for a discount above zero and shows it with a
        // leading minus sign.
        if (coffeeOrderVO.preferentialAmount > 0) {
            (findViewById(R.id.dtvCouponMoney) as DoubleTextView).visibility = View.VISIBLE
            (findViewById(R.id.dtvCouponMoney) as DoubleTextView).rightTextStr = "-" + FormatUtil.formatThousands(coffeeOrderVO.preferentialAmount.toString()) + "元"
        }
        if (coffeeOrderVO.deliveryCost > 0) {
            (findViewById(R.id.dtvDeliverFee) as DoubleTextView).visibility = View.VISIBLE
            (findViewById(R.id.dtvDeliverFee) as DoubleTextView).rightTextStr = FormatUtil.formatThousands(coffeeOrderVO.deliveryCost.toString()) + "元"
        }
        // Tells every RxBus subscriber of StandardOrderRefreshEvent this order's id and current
        // status.
        RxBus.getDefault().post(StandardOrderRefreshEvent(coffeeOrderVO.id, 20, coffeeOrderVO.orderStatus))
        setRefundViewAndOperateLayout(coffeeOrderVO.refundStatus, 20, coffeeOrderVO.id)
        showReceiptInfo(coffeeOrderVO)
    }

    /**
     * Shows the receiver's name and phone and an address joined from province, city, area and
     * street with no separator, then rebuilds the delivery and goods sections inside llMain.
     */
    fun showReceiptInfo(coffeeOrderVO: CoffeeOrderVO) {
        (findViewById(R.id.llReceiptInfo) as LinearLayout).visibility = View.VISIBLE
        (findViewById(R.id.tvReceiveName) as TextView).text = coffeeOrderVO.receiveName
        (findViewById(R.id.tvReceivePhone) as TextView).text = coffeeOrderVO.receiveMobile
        (findViewById(R.id.tvAddress) as TextView).text = (coffeeOrderVO.receiveProvince + coffeeOrderVO.receiveCity
                + coffeeOrderVO.receiveArea + coffeeOrderVO.receiveAddress)
        lastGoodsInfoView?.let { (findViewById(R.id.llMain) as LinearLayout).removeView(it) }
        lastDeliveryInfoView?.let { (findViewById(R.id.llMain) as LinearLayout).removeView(it) }
        // Cleared because a delivery section is made again only when the order is paid.
        lastDeliveryInfoView = null
        val goodsInfoView = layoutInflater.inflate(R.layout.user_layout_coffee_detail_goods_info, null)
        lastGoodsInfoView = goodsInfoView
        if (CoffeeOrderVO.isPaySuccess(coffeeOrderVO.orderStatus)) {
            // The delivery section goes one index before llReceiptInfo: with llReceiptInfo at 4 it
            // is inserted at 3, ahead of the view just above it. llReceiptInfo must be a child of
            // llMain at index 1 or higher.
            val deliveryInfoView = layoutInflater.inflate(R.layout.user_layout_coffee_detail_delivery_info, null)
            lastDeliveryInfoView = deliveryInfoView
            (deliveryInfoView.findViewById(R.id.tvDeliveryStatus) as TextView).text = CoffeeOrderVO.getDeliveryStatus(coffeeOrderVO.sendStatus)
            (findViewById(R.id.llMain) as LinearLayout).addView(deliveryInfoView, (findViewById(R.id.llMain) as LinearLayout).indexOfChild(findViewById(R.id.llReceiptInfo)) - 1)
        }
        //商品信息
        (findViewById(R.id.llMain) as LinearLayout).addView(goodsInfoView, (findViewById(R.id.llMain) as LinearLayout).indexOfChild(findViewById(R.id.llReceiptInfo)) + 1)
        // The goods section sits just after llReceiptInfo, at its index after any delivery insert.
        // Each item adds a row of its name and "x count", padding and formatted price, with "x
        // count" greyed; count 2 greys the 3 characters of "x 2".
        val maxPriceLength = maxPriceLength(coffeeOrderVO.itemVOS)
        (1..(coffeeOrderVO.itemVOS?.size?:0)).forEach {
            (goodsInfoView.findViewById(R.id.llGoodsInfo) as LinearLayout).addView(createDoubleTextView(this@CoffeeOrderDetailActivity,
                    coffeeOrderVO.itemVOS?.get(it - 1)!!.gdsName,
                    "x " + coffeeOrderVO.itemVOS?.get(it - 1)!!.number + "   " + buildPricePadding(maxPriceLength, coffeeOrderVO.itemVOS?.get(it - 1)!!) +
                            FormatUtil.formatMoneySymbolSpaced(this@CoffeeOrderDetailActivity, coffeeOrderVO.itemVOS?.get(it - 1)!!.sftPrice.toString())).also { view ->
                applyGreyColorSpan(view, ("x " + coffeeOrderVO.itemVOS?.get(it - 1)!!.number).length)
            })
            // A non-empty sftName adds a second row under the item with that name and an empty
            // right side.
            coffeeOrderVO.itemVOS?.get(it - 1)!!.sftName?.let {itName->
                if (itName.isNotEmpty()){
                    (goodsInfoView.findViewById(R.id.llGoodsInfo) as LinearLayout).addView(createDoubleTextView(this@CoffeeOrderDetailActivity,
                            itName,
                            ""))
                }
            }
        }
    }

    /**
     * Length of the longest sftPrice text; 0 for a null or empty list.
     */
    fun maxPriceLength(itemVOS: List<ItemVO>?): Int {
        var maxPriceLength = 0
        itemVOS?.forEach {
            maxPriceLength = if (it.sftPrice.toString().length > maxPriceLength) it.sftPrice.toString().length else maxPriceLength
        }
        return maxPriceLength
    }

    /**
     * The inclusive range adds one space more than the difference: with a longest price of 5
     * characters and this one printing as "9.9", 3 spaces are added, while the longest price gets
     * none.
     */
    fun buildPricePadding(length: Int, itemVO: ItemVO): String {
        var pricePadding = ""
        if (itemVO.sftPrice.toString().length < length) {
            (0..(length - itemVO.sftPrice.toString().length)).forEach { pricePadding += " " }
        }
        return pricePadding
    }

    /**
     * Colours the first count characters grey and sets the result on tvRight; count must not
     * exceed the text length or setSpan throws.
     */
    fun applyGreyColorSpan(doubleTextView: DoubleTextView, count: Int) {
        val spannableString = SpannableStringBuilder(doubleTextView.rightTextStr)
        val greySpan = ForegroundColorSpan(Color.parseColor("#979797"))
        spannableString.setSpan(greySpan, 0, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        doubleTextView.tvRight.setText(spannableString)
    }

    /**
     * Hands the order id, pay amount and type 20 to the checkout page as a SimplePayBean under
     * "simplePayInfo".
     */
    fun openCheckout(coffeeOrderVO: CoffeeOrderVO) {
        val bundle = Bundle()
        coffeeOrderVO.countDownTime = countDownTime
        bundle.putSerializable("simplePayInfo", SimplePayBean(coffeeOrderVO.id, coffeeOrderVO.payAmount, 20))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    /**
     * When no unionvipCoffee URL is set, the rebook button does nothing.
     */
    fun openUnionVipCoffeeWeb() {
        if (QueryUrlDataBean.getQueryUrlDataBean()?.unionvipCoffee != null) {
            val bundle = Bundle()
            bundle.putString("url", QueryUrlDataBean.getQueryUrlDataBean()?.unionvipCoffee)
            UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
        }
    }

    /**
     * Reloads the detail, which redraws buttons and countdown from the order's new status.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }
}
