/*
 * Shows one hotel order's details and the actions allowed for its status. initViews asks the
 * presenter for the order by the routed orderId, and the presenter answers through
 * getOrderDetailSuccess, which sets the status text, icon, colour, buttons and order fields. While
 * the order waits for confirmation, a one-second interval counts down the remaining time, and one
 * second after it ends the order is loaded again. Cancelling, confirming and an evaluation event
 * for order type 1 each reload through loadOrderDetail, so the same render path runs again. The
 * fields subscription and countDown are shared between that render path and the timer.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.EvaluateSuccessEvent
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IHotelOrderDetailContract
import com.telvovan.usermodule.contract.presenter.HotelOrderDetailPresenterImpl
import com.telvovan.usermodule.model.OrderBean

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_hotel_order_detail.*

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * The router opens this screen at "/orderdetail"; orderId arrives as an intent extra that
 * HotelOrderDetailActivity$$Router$$Autowired copies into the field.
 */
@RouteNode(path = "/orderdetail", desc = "酒店订单详情页面")
class HotelOrderDetailActivity : AppBaseActivity<HotelOrderDetailPresenterImpl>(),IHotelOrderDetailContract.IHotelOrderDetailView {

    /**
     * Kept as a string and parsed with Integer.parseInt at each presenter call; a null id is sent
     * as 0, and a present id must be a decimal integer, since parseInt throws otherwise.
     */
    @Autowired(name = "orderId")
    @JvmField
    var orderId:String? = null

    /**
     * Unsubscribed but not cleared when the countdown ends or the status changes, so a non-null
     * value does not mean a countdown is running; startCountDown checks it to decide whether to
     * build a new one.
     */
    var subscription:Subscription? = null

    /**
     * Seconds left to confirm: set from the order's countDownTime, then lowered by each timer
     * tick.
     */
    var countDown:Int = 0

    override fun createPresenter(): HotelOrderDetailPresenterImpl {
        return createPresenterImpl()
    }

    /**
     * Presenter's answer to checkAbleCancelOrder: an empty errorMsg leads to the confirm-to-cancel
     * dialog, a non-empty one is only shown as a notice.
     */
    override fun ableCancelOrder(errorMsg: String) {
        showCancelDialog(errorMsg)
    }

    /**
     * A null order leaves the screen unchanged. The button steps run in order and later ones
     * override earlier ones: a waiting order shows btnConfirm, a reorderable one relabels it and
     * hides btnCancel, and an evaluable one shows btnCancel again as "评价"; the last block hides
     * the whole operation bar when no button is left.
     */
    override fun getOrderDetailSuccess(data: OrderBean?) {
        data?.let {
            val orderStatus = data.orderStatus
            tvOrderStatus.text = OrderBean.getStatusName(orderStatus)

            // A waiting order starts its countdown; any other status stops the timer and shows
            // that status's fixed tip instead.
            if (OrderBean.isWaitConfirm(orderStatus)){
                countDown = data.countDownTime
                startCountDown(countDown)
            }else{
                if (subscription != null){
                    subscription!!.unsubscribe()
                }
                tvOrderStatusTip.text = OrderBean.getStatusTipForDetail(orderStatus)
            }

            val statusDrawableForDetail = OrderBean.getStatusDrawableForDetail(orderStatus)
            // -1 means the status has no icon; bounds are set first because setCompoundDrawables
            // draws the drawable with the bounds it already has.
            if (statusDrawableForDetail != -1){
                val drawable = resources.getDrawable(statusDrawableForDetail)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvOrderStatus.setCompoundDrawables(drawable,null,null,null)
            }

            if (OrderBean.isWaitConfirm(orderStatus)){
                btnConfirm.visibility = View.VISIBLE
            } else{
                btnConfirm.visibility = View.GONE
            }

            // Cancelling is disabled while a cancellation is already in progress.
            btnCancel.isEnabled = !OrderBean.isOrderInCancel(orderStatus)

            // This replaces the confirmOrder listener set in initViews, so for a reorderable order
            // btnConfirm opens the privilege introduction page instead.
            if (OrderBean.isAbleOrderAgain(orderStatus)){
                btnConfirm.text = "再次预订"
                btnConfirm.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                btnConfirm.setOnClickListener {
                    openPrivilegeIntroduce(data.hotelId)
                }
            }else{
                btnCancel.text = "取消订单"
                btnCancel.visibility = View.VISIBLE
                btnCancel.setOnClickListener {
                    requestCancelOrder(orderStatus)
                }
            }

            if (OrderBean.isOrderSuccessForDetail(orderStatus)){
                tvOrderStatus.setTextColor(resources.getColor(R.color.color_52c376))
            }else{
                tvOrderStatus.setTextColor(resources.getColor(R.color.f95f00))
            }

            // Order type 1 matches the type observeEvaluateSuccess(1) filters on, so an
            // EvaluateSuccessEvent for this type reloads the order.
            if (StandardBizOrderVO.isAbleEvaluate(orderStatus, 1)){
                btnCancel.visibility = View.VISIBLE
                btnCancel.text = "评价"
                btnCancel.setOnClickListener {
                    UIRouter.getInstance().openUri(context,  "Black://third/evaluatePrivilege?orderId=${data.id}&orderType=1", null)
                }
            }

            tvHotelName.text = data.hotelName
            tvRoomType.text = data.roomName
            tvLiveTime.text = "入住日期${DateUtil.formatTimeWithFormat(data.beginDate,DateUtil.getDateFormat(DateUtil.CN_DATE_FORMAT))}-${DateUtil.formatTimeWithFormat(data.endDate,DateUtil.getDateFormat(DateUtil.CN_DATE_FORMAT))}"
            // With zero or fewer nights the label is not set and keeps whatever text it had.
            if (data.nightCount > 0){
                tvNightAmount.text = "共${data.nightCount}晚"
            }

            dtvOrderNo.setRightTextStr(data.orderNo.toString())
            dtvOrderTime.setRightTextStr(DateUtil.formatTime(data.createTime, 22))
            dtvConnectPhone.setRightTextStr(data.contactPhone)
            // The room count is the number of check-in names, for example two names give "2间".
            dtvRoomNum.setRightTextStr(data.checkInNames.size.toString() + "间")

            addLivePersonRows(data.checkInNames)

            dtvComeTime.setRightTextStr(data.expectedArriveTime)

            dtvCreditCardOwnerName.setRightTextStr(data.creditCardName)
            dtvCreditCardNo.setRightTextStr(data.creditCardNo)
            dtvCreditCardType.setRightTextStr(data.creditCardType)
            dtvCreditCardInvalidTime.setRightTextStr(DateUtil.format2(DateUtil.parseTimeWithType(data.creditCardExpireTime,18), 20))
            dtvPayOffline.setRightTextStr("${FormatUtil.formatThousands(data.totalPrice.toString())}元")

            // Tells subscribers of StandardOrderRefreshEvent the order's id, type 1 and current
            // status on every load.
            RxBus.getDefault().post(StandardOrderRefreshEvent(data.id.toLong(),1,data.orderStatus))

            // btnRefundProgress's visibility is never set in this class, so the layout's value
            // decides it.
            if (btnCancel.visibility == View.GONE && btnRefundProgress.visibility == View.GONE && btnConfirm.visibility == View.GONE){
                llOperate.visibility = View.GONE
                vDividerOperate.visibility = View.GONE
            }else{
                llOperate.visibility = View.VISIBLE
                vDividerOperate.visibility = View.VISIBLE
            }
        }
    }

    // Ticks the remaining confirmation time every second; once it runs out the order is reloaded
    private fun startCountDown(seconds:Int){
        // A reload restarts the countdown from the time the order reports; one that has run out is
        // not started again, as take(0) would complete at once and reload again.
        if (seconds > 0) {
            subscription?.unsubscribe()
            subscription = null
        }
        if (subscription == null){
            // Ticks arrive on the main thread, so the observer can write to views directly;
            // take(seconds) limits the number of ticks.
            subscription = Observable.interval(1,TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .take(seconds)
                    .doOnSubscribe {
                        // Shows the full remaining time at once, since the first tick comes only
                        // after one second.
                        tvOrderStatusTip.text = buildCountDownText(seconds)
                    }
                    .subscribe(object : rx.Observer<Long>{
                        override fun onNext(t: Long) {
                            // With seconds = 3 the ticks show 2, 1, 0 (t = 0, 1, 2), then take
                            // completes. With seconds = 0 it completes at
                            // once.
                            countDown = seconds - t.toInt() - 1
                            tvOrderStatusTip.text = buildCountDownText(countDown)
                        }

                        // Shows a toast, stops the interval and reloads the order one second
                        // later; the reloaded status decides whether another countdown starts.
                        override fun onCompleted() {
                            showToast("订单确认时间到")
                            subscription?.unsubscribe()
                            addSubscription(Observable.timer(1,TimeUnit.SECONDS,AndroidSchedulers.mainThread())
                                    .subscribe(object : rx.Observer<Long>{
                                        override fun onNext(t: Long?) {
                                            loadOrderDetail()
                                        }

                                        override fun onCompleted() {

                                        }

                                        override fun onError(e: Throwable?) {

                                        }

                                    }))
                        }

                        override fun onError(e: Throwable?) {

                        }

                    })
            // The reload timer and the event subscription are also passed to addSubscription.
            addSubscription(subscription)
        }
    }

    /**
     * Splits a number of seconds into hours, minutes and seconds, each padded to at least two
     * digits. For example 3725 gives 3725 % 60 = 5, 3725 / 60 % 60 = 2 and 3725 / 3600 = 1, so
     * "01:02:05"; hours do not wrap, so 360000 shows "100:00:00".
     */
    private fun buildCountDownText(time:Int):SpannableStringBuilder{
        val seconds = time % 60

        val minutes = time / 60 % 60

        val hour = time / 60 / 60

        val secondsStr = DecimalFormat("00").format(seconds)
        val minutesStr = DecimalFormat("00").format(minutes)
        val hourStr = DecimalFormat("00").format(hour)
        val builder = SpannableStringBuilder("订单剩余时间：" + hourStr  + ":" + minutesStr + ":" + secondsStr)
        // Colours the text from just after the first full-width colon to the end, so only the time
        // digits take the colour.
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.f95f00)), builder.indexOf("：",0,false) + 1, builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }

    /**
     * Opens the privilege introduction page with type HOTEL_RESERVE.
     */
    private fun openPrivilegeIntroduce(hotelId:Int){
        UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=HOTEL_RESERVE", null)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_hotel_order_detail
    }

    /**
     * Sets up the title bar, requests the order, wires btnConfirm to confirmOrder and starts
     * listening for evaluation events of type 1.
     */
    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "订单详情"
        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById<View>(R.id.iv_Right))
        }
        getPresenter().getOrderDetail(if (orderId != null) Integer.parseInt(orderId) else 0)
        btnConfirm.setOnClickListener {
            getPresenter().confirmOrder(if (orderId != null) Integer.parseInt(orderId) else 0)
        }
        observeEvaluateSuccess(1)
    }

    /**
     * Reloads only when the event's orderType equals type; events for other order types are
     * ignored.
     */
    fun observeEvaluateSuccess(type:Int){
        addSubscription(RxBus.getDefault().toObserverable(EvaluateSuccessEvent::class.java)
                .subscribe(object :Action1<EvaluateSuccessEvent>{
                    override fun call(t: EvaluateSuccessEvent?) {
                        if (type == t!!.orderType){
                            loadOrderDetail()
                        }
                    }
                }))
    }

    /**
     * The single reload path used by the timer, cancel, confirm and evaluation; the result comes
     * back through getOrderDetailSuccess.
     */
    private fun loadOrderDetail(){
        getPresenter().getOrderDetail(if (orderId != null) Integer.parseInt(orderId) else 0)
    }

    override fun cancelOrderSuccess() {
        loadOrderDetail()
    }

    override fun confirmOrderSuccess() {
        loadOrderDetail()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    /**
     * Clears old rows first so a reload does not duplicate them. One name gets the label "入住人",
     * several get numbered labels from 1 ("入住人1", "入住人2"), and an empty list adds no rows.
     */
    private fun addLivePersonRows(userNames:List<String>){
        llLivePerson.removeAllViews()
        var index = 0
        if (userNames.size == 1){
            llLivePerson.addView(createInfoRow("入住人", userNames[0]))
        }else{
            for (name in userNames) {
                llLivePerson.addView(createInfoRow("入住人${index + 1}", name))
                index++
            }
        }
    }

    /**
     * The presenter receives this activity as its view, so its results arrive through the
     * IHotelOrderDetailView methods here.
     */
    protected fun createPresenterImpl(): HotelOrderDetailPresenterImpl {
        return HotelOrderDetailPresenterImpl(this)
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row spans the full width, is as tall as
     * its content and has a 5dp top margin.
     */
    private fun createInfoRow(name:String,value:String):View{
        var infoRow = DoubleTextView(this)
        infoRow.layoutParams = LinearLayout.LayoutParams(-1, -2)
        (infoRow.layoutParams as LinearLayout.LayoutParams).topMargin = UIUtils.dp2px(this, 5f)
        infoRow.setLeftTextStr(name)
        infoRow.setRightTextStr(value)
        return infoRow
    }

    /**
     * For a successful order the presenter first checks whether it may be cancelled, with the
     * answer arriving at ableCancelOrder; any other status goes straight to the confirm dialog.
     */
    fun requestCancelOrder(orderStatus:Int){
        if (OrderBean.isOrderSuccess(orderStatus)){
            getPresenter().checkAbleCancelOrder(if (orderId != null) Integer.parseInt(orderId) else 0)
        }else{
            showConfirmCancelDialog()
        }
    }

    /**
     * Asks for confirmation and cancels only on the right button; the left button just dismisses.
     */
    private fun showConfirmCancelDialog(){
        var mCustomDialog = CustomDialog()
        mCustomDialog.setContent("确定取消吗？")
        mCustomDialog.setLeftBtnName("取消")
        mCustomDialog.setRightBtnName("确定")
        mCustomDialog.setOnRightClickListener {
            mCustomDialog.dismiss()
            getPresenter().cancelOrder(if (orderId != null) Integer.parseInt(orderId) else 0)
        }
        mCustomDialog.setOnLeftClickListener {
            mCustomDialog.dismiss()
        }
        mCustomDialog.show(supportFragmentManager,"repeatDialog")
    }

    /**
     * A non-empty errorMsg gives a single "我知道了" button whose click only closes the dialog; an
     * empty one gives a titled confirm dialog with the default cancel text and two buttons.
     */
    private fun showCancelDialog(errorMsg:String){
        var mCustomDialog = CustomDialog()
        var dialogContent = resources.getString(R.string.cancel_order_before_11)
        if (errorMsg.length > 0){
            mCustomDialog.setRightBtnName("我知道了")
            dialogContent = errorMsg
        }else{
            mCustomDialog.setTitle("确认取消订单？")
            mCustomDialog.setLeftBtnName("取消")
            mCustomDialog.setRightBtnName("确定")
        }
        mCustomDialog.setContent(dialogContent)
        mCustomDialog.setOnRightClickListener {
            mCustomDialog.dismiss()
            // Repeats the branch above, so only the confirm form of the dialog calls cancelOrder.
            if (errorMsg.length == 0){
                getPresenter().cancelOrder(if (orderId != null) Integer.parseInt(orderId) else 0)
            }
        }
        mCustomDialog.setOnLeftClickListener {
            mCustomDialog.dismiss()
        }
        mCustomDialog.show(supportFragmentManager,"repeatDialog")
    }

}
