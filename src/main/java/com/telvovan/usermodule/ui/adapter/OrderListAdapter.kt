/*
 * Binds standard business orders into list rows for MineOrderActivity and turns taps on them into
 * routing or activity calls. For each order, bindOrder sets the name, status, total and
 * description lines, then picks one button set from a chain of order-state checks. setClickAction
 * attaches a listener that switches on a click-type string. Cancel, confirm, delete and some
 * detail lookups go back to the activity with the row's current adapter position. Payment, web,
 * evaluation and other detail screens open through UIRouter URIs. Views are recycled, so every
 * bind resets what an earlier order may have changed.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.DragonV2EventCode
import com.telvovan.libcore.model.GolfOrderVO
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.OrderBean
import com.telvovan.usermodule.ui.activity.MineOrderActivity
import org.json.JSONArray

/**
 * Starts with an empty list; the host activity fills it and also supplies the callbacks used on
 * click.
 */
class OrderListAdapter(val activity: MineOrderActivity) : CommonAdapter<StandardBizOrderVO>(activity.context, R.layout.user_item_standard_order, ArrayList()) {

    companion object {}

    /**
     * Delegates to bindOrder, which does all per-row work.
     */
    override fun convert(holder: ViewHolder, t: StandardBizOrderVO, position: Int) {
        bindOrder(holder, t as StandardBizOrderVO, position)
    }

    /**
     * 绑定数据
     * @param holder ViewHolder 对象
     * @param t      列表数据
     */
    protected fun bindOrder(holder: ViewHolder, t: StandardBizOrderVO, position: Int) {

        holder.setText(R.id.tvOrderName, t.orderName)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        // The status TextView's own id is used as a tag key to cache its original text colors. On
        // the first bind the colors are stored. On later binds they are restored, so a recycled
        // row that showed a hotel order's special color starts from the default again.
        val defaultStatusColors = tvStatus.getTag(R.id.tvStatus) as? ColorStateList
        if (defaultStatusColors == null) tvStatus.setTag(R.id.tvStatus, tvStatus.textColors) else tvStatus.setTextColor(defaultStatusColors)
        // Default status label. Hotel orders replace it below with OrderBean's names and a color
        // chosen by success state.
        holder.getView<TextView>(R.id.tvStatus).text = StandardBizOrderVO.getStatusName(mContext, t.orderStatus)
        if(StandardBizOrderVO.isHotelType(t)){
            holder.getView<TextView>(R.id.tvStatus).text = OrderBean.getStatusName(t.orderStatus)
            if (OrderBean.isOrderSuccessForDetail(t.orderStatus)) {
                holder.getView<TextView>(R.id.tvStatus).setTextColor(mContext.resources.getColor(R.color.color_52c376))
            } else {
                holder.getView<TextView>(R.id.tvStatus).setTextColor(mContext.resources.getColor(R.color.f95f00))
            }
        }
        // The status label is hidden for unsuccessful DragonV2 orders and shown again on any other
        // bind.
        holder.setVisible(R.id.tvStatus,!StandardBizOrderVO.isDragonV2OrderUnSuccess(t))
        // && binds tighter than ||, so this reads (golf and in reservation) or
        // driver-order-payable or dragon-in-reservation. Any one of the three shows the
        // pending-confirmation total instead of the price.
        if (t.orderType == StandardBizOrderVO.TYPE_GOLF && t.orderStatus == GolfOrderVO.STATUS_RESERVATION  || StandardBizOrderVO.isDriverOrderAblePay(t) || StandardBizOrderVO.isDargonOrderReservation(t)){
            holder.getView<TextView>(R.id.tvStatus).text = GolfOrderVO.getStatusName(mContext, t.orderStatus)
            holder.setText(R.id.tvMoney,"合计： 待确认")
        }else {
            // The price goes through toString and FormatUtil.formatThousands, prefixed by the
            // money_symbol string resource.
            holder.setText(R.id.tvMoney, "合计： ${mContext.resources.getString(R.string.money_symbol)}${FormatUtil.formatThousands(t.orderPrice.toString())}")
        }
        holder.setText(R.id.tvRefundStatus, StandardBizOrderVO.getRefundStatusStr(t.refundStatus))
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        // Recycled rows still hold the previous order's description lines, so they are cleared
        // before new ones are added.
        llContent.removeAllViews()

        val orderDecs = t.orderDesc
        if (orderDecs != null && !orderDecs.isEmpty()) {
            // orderDesc must be the text of a JSON array. The JSONArray constructor throws
            // JSONException for anything else, and nothing here catches it.
            val descStrArray = JSONArray(t.orderDesc!!)
            var index = 0
            val length = descStrArray.length()
            // The bound is checked before each line, so an empty array "[]" adds no line.
            while (index in 0 until length) {
                // optString turns non-string elements into their text form; for example, the
                // number 5 becomes "5".
                val str = descStrArray.optString(index)
                llContent.addView(createDescView(str))
                index++
            }
        }

        //****************************************OPERATE*******************************************

        //点击整个item
        val llOrderContent = holder.getView<View>(R.id.llOrderContent)
        // The whole row opens the detail by default. The driver-payable branch below replaces this
        // listener, because a view keeps only its last click listener.
        setClickAction(llOrderContent, "detail", t, holder)

        // The branches are tested in order and the first match decides the buttons. Every branch
        // sets the visibility of both btnLeft and btnRight, so no recycled row keeps an earlier
        // order's layout.
        if ( StandardBizOrderVO.isHotelOrderNeedConfirm(t) ) {

            holder.setVisible(R.id.btnLeft, true)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnLeft, "取消订单")
            holder.setText(R.id.btnRight, "确认")

            val btnLeft = holder.getView<View>(R.id.btnLeft)
            setClickAction(btnLeft, "cancel", t, holder)

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "confirm", t, holder)

            val tvLeft = holder.getView<TextView>(R.id.btnLeft)
            setButtonStyle(tvLeft, false)
            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, true)

        } else if ( StandardBizOrderVO.isHotelOrderAbleCancel(t) || StandardBizOrderVO.isGolfOrderReservation(t)) {

            holder.setVisible(R.id.btnLeft, true)
            holder.setVisible(R.id.btnRight, false)

            holder.setText(R.id.btnLeft, "取消订单")

            val btnLeft = holder.getView<View>(R.id.btnLeft)
            setClickAction(btnLeft, "cancel", t, holder)

            val tvLeft = holder.getView<TextView>(R.id.btnLeft)
            setButtonStyle(tvLeft, false)

        } else if (StandardBizOrderVO.isAbleEvaluate(t)) {

            holder.setVisible(R.id.btnLeft, true)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnLeft, "评价")
            holder.setText(R.id.btnRight, "查看订单")

            val btnLeft = holder.getView<View>(R.id.btnLeft)
            setClickAction(btnLeft, "evaluate", t, holder)

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "detail", t, holder)

            val tvLeft = holder.getView<TextView>(R.id.btnLeft)
            setButtonStyle(tvLeft, false)
            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, false)

        } else if (StandardBizOrderVO.isDragonV2Order(t.orderType)){

            holder.setVisible(R.id.btnLeft, false)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnRight, "查看订单")

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "detail", t, holder)

            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, false)

        } else if (StandardBizOrderVO.isDriverOrderAblePay(t)){

            holder.setVisible(R.id.btnLeft, false)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnRight, "进入详情")

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "carDrive", t, holder)
            // The row tap is rebound to carDrive, so for these orders the whole item opens the web
            // page instead of the detail.
            val llOrderContent = holder.getView<View>(R.id.llOrderContent)  //进入详情
            setClickAction(llOrderContent, "carDrive", t, holder)

            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, true)
        }else if (StandardBizOrderVO.isNormalOrderWaitPay(t)){

            holder.setVisible(R.id.btnLeft, true)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnLeft, "取消订单")
            holder.setText(R.id.btnRight, "继续支付")

            val btnLeft = holder.getView<View>(R.id.btnLeft)
            setClickAction(btnLeft, "cancel", t, holder)

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "payContinue", t, holder)

            val tvLeft = holder.getView<TextView>(R.id.btnLeft)
            setButtonStyle(tvLeft, false)
            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, true)
        }else {
            holder.setVisible(R.id.btnLeft, false)
            holder.setVisible(R.id.btnRight, true)

            holder.setText(R.id.btnRight, "查看订单")

            val btnRight = holder.getView<View>(R.id.btnRight)
            setClickAction(btnRight, "detail", t, holder)

            val tvRight = holder.getView<TextView>(R.id.btnRight)
            setButtonStyle(tvRight, false)
        }

        // For cancelled driver orders, the price row and the divider are both hidden.
        holder.setVisible(R.id.llPrice,!StandardBizOrderVO.isDriverOrderCancel(t))
        holder.setVisible(R.id.vDivider,!StandardBizOrderVO.isDriverOrderCancel(t))
        // The delete button is shown only when isAbleOrderDel accepts this status and type pair.
        // Otherwise it is hidden, so a recycled row cannot keep it.
        if (StandardBizOrderVO.isAbleOrderDel(t.orderStatus,t.orderType)) {
            holder.setVisible(R.id.btnDel, true)
            val btnDel = holder.getView<View>(R.id.btnDel)
            setClickAction(btnDel, "delOrder", t, holder)
        } else {
            holder.setVisible(R.id.btnDel, false)
        }
    }

    /**
     * 设置按钮样式
     */
    fun setButtonStyle(textView: TextView, solid: Boolean) {
        // solid = true gives the c3a06c background with white text, used for the primary action.
        // false gives the 707691 background with matching 707691 text.
        if (!solid) {
            textView.setBackgroundResource(R.drawable.hotel_btn_bg_707691_rect_2dp)
            textView.setTextColor(mContext.resources.getColor(R.color.color_707691))
        } else {
            textView.setBackgroundResource(R.drawable.hotel_btn_bg_c3a06c_rect_2dp)
            textView.setTextColor(mContext.resources.getColor(R.color.textDefaultWhiteColor))
        }
    }

    /**
     * Builds one description line: single-line, cut with an ellipsis at the end, 13 in TextView's
     * default sp unit.
     */
    fun createDescView(textStr: String): TextView {
        val textView = TextView(mContext)
        textView.text = textStr
        textView.setTextColor(mContext.resources.getColor(R.color.textDefaultGrayColor3))
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.textSize = 13f
        return textView
    }

    /**
     * 设置点击事件
     */
    fun setClickAction(view: View, clickType: String, order: StandardBizOrderVO, holder: ViewHolder) {
        // The listener reads holder.adapterPosition when tapped, not when bound. The activity
        // therefore gets the row's current index even after rows above it change. That value can
        // be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
        view.setOnClickListener {
            LogUtil.info("holer.adapterPosition: ${holder.adapterPosition}")
            LogUtil.info("holer.adapterPosition id: ${order.orderId}")
            // A click type with no matching branch does nothing.
            when (clickType) {
                //追加支付,支付中心支付
                "payContinue" -> {
                    val params = Bundle()
                    // The order id, price and type are packed into a serializable SimplePayBean
                    // under the "simplePayInfo" key for the checkout screen.
                    params.putSerializable("simplePayInfo", SimplePayBean(order.orderId, order.orderPrice, order.orderType))
                    UIRouter.getInstance().openUri(mContext, "Black://user/checkout", params)
                }
                //标准订单取消
                "cancel" -> {
                    activity.checkAndCancelOrder(holder.adapterPosition, order.orderId, order.orderType)
                }
                //查看详情
                "detail" -> {
                    openDetail(order)
                }
                "carDrive" -> {
                    // The click does nothing unless the global QueryUrlDataBean exists and holds a
                    // non-empty caocao_vipcar URL.
                    val driverURL = QueryUrlDataBean.queryUrlDataBean?.caocao_vipcar
                    if (driverURL?.isNotEmpty() == true) {
                        val params = Bundle()
                        params.putString("url", driverURL)
                        UIRouter.getInstance().openUri(mContext, "Black://app/web", params)
                    }
                }
                //订单评价
                "evaluate" -> {
                    // The order id and type are appended as raw query parameters; no encoding is
                    // applied to them.
                    UIRouter.getInstance().openUri(mContext,  "Black://third/evaluatePrivilege" + "?orderId=" + order.orderId +
                            "&orderType=" + order.orderType,null )
                }
                //删除订单
                "delOrder" -> {
                    activity.delOrder(holder.adapterPosition, order.orderId, order.orderType)
                }

                //确认订单
                "confirm" -> {
                    activity.requestConfirmOrder(holder.adapterPosition, order.orderId)
                }
            }
        }
    }
    /**
     * Type codes 15, 17 and 18 ask the activity for a detail URL keyed by orderNo. Every other
     * type opens the detail directly by orderId and orderType.
     */
    fun openDetail(t: StandardBizOrderVO) {
        when(t.orderType){
            15,
            17,
            18 -> activity.requestDragonV2OrderDetailUrl( DragonV2EventCode.OrderDetail.eventCode,t.orderNo)
            else -> {
                StandardBizOrderVO.openOrderDetail(mContext,t.orderId,t.orderType)
            }
        }
    }
}
