package com.telvovan.libcore.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.R

/**
 * The four var fields, standardStatus, orderStatus, countDownTime and refundStatus, can change
 * after creation, which also changes the generated equals and hashCode over all twelve fields.
 */
data class StandardBizOrderVO(
        val id: Long,
        val orderType: Int,
        val orderName: String,
        var standardStatus: Int,
        val orderId: Long,
        var orderStatus: Int,//订单状态 0待支付 1待确认 2交易成功 -1已取消 -2已过期
        val orderPrice: Double,
        val orderDesc: String?,
        var countDownTime: Int,
        var refundStatus: Int, //1 2 3 4 5
        val orderNo: String?,
        val travelStatus: Int?) {

    companion object {
        const val TYPE_DRAGON = 5
        const val TYPE_HOTEL = 1
        const val TYPE_TRAVEL = 3
        const val TYPE_EXPERIENCE = 8
        const val TYPE_MANUAL = 10
        const val TYPE_REPLACEMENT = 2
        const val TYPE_WXH = 9
        const val TYPE_GENE = 6
        const val TYPE_ALL = 0
        const val TYPE_SCENIC = 12
        const val TYPE_GOLF = 13
        const val TYPE_CAR_DRVIE = 14
        const val TYPE_CONCIERGE_CAR = 15//代客约车
        const val TYPE_FAST_PASSAGE = 16
        const val TYPE_IMPORTANT_PASS = 17//政要通行
        const val TYPE_VALET_PARKING = 18
        const val TYPE_FLOWERS_ORDER = 19//日日鲜花
        const val TYPE_COFFEE = 20
        const val TYPE_SPECIAL_CAR_CLEAN = 22//尊享车清
        const val TYPE_VIDEO_CARD = 21//长视频会员


        /**
         * A mutable ArrayList that lists all 20 type codes in a fixed order, TYPE_ALL first,
         * rather than in numeric order. It is a single shared instance, so any change is seen by
         * every reader.
         */
        val orderTypeIntArray = arrayListOf(
                TYPE_ALL,
                TYPE_DRAGON,
                TYPE_TRAVEL,
                TYPE_HOTEL,
                TYPE_GENE,
                TYPE_WXH,
                TYPE_SCENIC,
                TYPE_GOLF,
                TYPE_CAR_DRVIE,
                TYPE_CONCIERGE_CAR,
                TYPE_FAST_PASSAGE,
                TYPE_IMPORTANT_PASS,
                TYPE_VALET_PARKING,
                TYPE_FLOWERS_ORDER,
                TYPE_COFFEE,
                TYPE_SPECIAL_CAR_CLEAN,
                TYPE_VIDEO_CARD,
                TYPE_EXPERIENCE,
                TYPE_REPLACEMENT,
                TYPE_MANUAL
        )


        /**
         * Builds a new label on each call, with its color span over the whole text from 0 to
         * length. Any status outside 0, 1, 2, -1 and -2 returns null, for example the 3 that the
         * golf and fast-passage checks use, so callers must handle null.
         */
        fun getStatusName(context: Context, orderStatus: Int): SpannableString? {
            when (orderStatus) {
                0 -> {
                    val sp = SpannableString("待支付")
                    sp.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return sp
                }
                // Status 1, waiting for confirmation, shares the green "done" label with status 2.
                1, 2 -> {
                    val sp = SpannableString("订单完成")
                    sp.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_52c376)), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return sp
                }
                -1 -> {
                    val sp = SpannableString("订单取消")
                    sp.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return sp
                }
                -2 -> {
                    val sp = SpannableString("订单超时")
                    sp.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.e84458)), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return sp
                }
            }
            return null
        }

        /**
         * Gives -1 for unknown codes such as 3, so callers must check it before using it as a
         * drawable id.
         */
        fun getStatusDrawable(orderStatus: Int): Int {
            when (orderStatus) {
                0 -> return R.drawable.ic_order_wait_pay
                1, 2 -> return R.drawable.ic_order_success
                -1 -> return R.drawable.ic_order_cancel
                -2 -> return R.drawable.ic_order_runtime
                else -> return -1
            }
        }

        /**
         * Status 0 and any code outside 1 to 5 give an empty string.
         */
        fun getRefundStatusStr(refundStatus: Int): String {
            when (refundStatus) {
                1 -> return "退款审核中"
                2 -> return "退款中"
                3 -> return "退款审核不通过"
                4 -> return "退款失败"
                5 -> return "退款成功"
                0 -> return ""
                else -> return ""
            }
        }

        /**
         * True exactly for the five codes that getRefundStatusStr names, so a progress view never
         * shows an empty label.
         */
        fun isNeedShowRefundProgress(refundStatus: Int): Boolean {
            return refundStatus in 1..5
        }

        fun isHotelType(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_HOTEL
        }

        fun isExpPrivilegeType(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_EXPERIENCE
        }

        //统一普通的待支付
        fun isNormalOrderWaitPay(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // Driver orders are left out here and handled by isDriverOrderAblePay, so the two
            // checks split status 0 by type.
            return standardBizOrderVO.orderStatus == 0 && standardBizOrderVO.orderType != TYPE_CAR_DRVIE
        }

        fun isOrderWaitPay(status:Int): Boolean {
            return status== 0
        }

        fun isHotelOrderNeedConfirm(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // Only hotel orders use status 1 as waiting for confirmation in these checks.
            return standardBizOrderVO.orderType == TYPE_HOTEL && standardBizOrderVO.orderStatus == 1
        }

        //是否可以评价
        fun isAbleEvaluate(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return isAbleEvaluate(standardBizOrderVO.orderStatus, standardBizOrderVO.orderType)
        }

        //是否可以评价
        fun isAbleEvaluate(orderStatus: Int, orderType: Int): Boolean {
            // For example, a travel order (3) with status 2 can be rated, but a hotel (1) or
            // replacement (2) order with status 2 cannot.
            return orderStatus == 2 && orderType != TYPE_HOTEL && orderType != TYPE_REPLACEMENT
        }

        fun isHotelOrderAbleCancel(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // A hotel order can be cancelled while waiting to pay (0) or after success (2), but
            // not while waiting for confirmation (1).
            return standardBizOrderVO.orderType == TYPE_HOTEL && (standardBizOrderVO.orderStatus == 0 || standardBizOrderVO.orderStatus == 2)
        }

        fun isGolfOrderReservation(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // Status 3 has no label or icon in getStatusName or getStatusDrawable.
            return standardBizOrderVO.orderType == TYPE_GOLF && standardBizOrderVO.orderStatus == 3
        }

        fun isHotelOrderSuccess(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_HOTEL && standardBizOrderVO.orderStatus == 2
        }

        fun isExpPrivilegeOrderAbleEvaluate(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_EXPERIENCE && standardBizOrderVO.orderStatus == 2
        }

        fun isAbleOrderDel(orderStatus: Int, orderType: Int): Boolean {
            // A timed-out order (-2) can be deleted unless it is a hotel order. A cancelled order
            // (-1) can be deleted for every type.
            return (orderType != TYPE_HOTEL && (orderStatus == -2 || orderStatus == -1))
                    || (orderType == TYPE_HOTEL && orderStatus == -1)
        }

        fun isDragonV2Order(orderType: Int): Boolean {
            return orderType == TYPE_CONCIERGE_CAR || orderType == TYPE_IMPORTANT_PASS || orderType == TYPE_VALET_PARKING
        }

        fun isDragonV2OrderUnSuccess(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // Uses the same three types as isDragonV2Order and is true for any status outside 1
            // and 2, such as 0, -1, -2 or 3.
            return (standardBizOrderVO.orderType == TYPE_CONCIERGE_CAR || standardBizOrderVO.orderType == TYPE_IMPORTANT_PASS || standardBizOrderVO.orderType == TYPE_VALET_PARKING) && (standardBizOrderVO.orderStatus < 1 || standardBizOrderVO.orderStatus > 2)
        }

        fun isDriverOrderAblePay(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_CAR_DRVIE && standardBizOrderVO.orderStatus == 0
        }

        fun isDriverOrderCancel(standardBizOrderVO: StandardBizOrderVO): Boolean {
            // Any negative status counts, so both cancelled (-1) and timed out (-2) match.
            return standardBizOrderVO.orderType == TYPE_CAR_DRVIE && standardBizOrderVO.orderStatus < 0
        }

        fun isDargonOrderReservation(standardBizOrderVO: StandardBizOrderVO): Boolean {
            return standardBizOrderVO.orderType == TYPE_FAST_PASSAGE && standardBizOrderVO.orderStatus == 3
        }

        fun openOrderDetail(mContext: Context, orderId: Long, orderType: Int) {
            // Stays empty for TYPE_ALL and for the three types in isDragonV2Order, since none of
            // them has a route below.
            var url = ""
            when (orderType) {
                TYPE_HOTEL -> url = "Black://user/orderdetail?orderId=$orderId"
                TYPE_REPLACEMENT -> url = "Black://user/replacementorderdetail?orderId=$orderId"
                TYPE_TRAVEL -> url = "Black://user/traveldetail?orderId=$orderId"
                TYPE_SCENIC -> url = "Black://user/scenicDetail?orderId=$orderId"
                TYPE_CAR_DRVIE -> url = "Black://user/driveOrderDetail?orderId=$orderId"
                TYPE_GOLF -> url = "Black://user/golfOrderDetail?orderId=$orderId"
                TYPE_GENE -> url = "Black://user/genedetail?orderId=$orderId"
                TYPE_WXH -> url = "Black://user/wxhOrderDetail?orderId=$orderId"
                TYPE_EXPERIENCE -> url = "Black://user/expPrivilege?orderId=$orderId"
                TYPE_DRAGON -> url = "Black://user/dragondetail?orderId=$orderId"
                TYPE_FAST_PASSAGE -> url = "Black://user/cipDetail?orderId=$orderId"
                TYPE_MANUAL -> url = "Black://user/manualOrderDetail?orderId=$orderId"
                TYPE_FLOWERS_ORDER -> url = "Black://user/flowersDetail?orderId=$orderId"
                TYPE_VIDEO_CARD -> url = "Black://user/videoVIPDetail?orderId=$orderId"
                TYPE_COFFEE -> url = "Black://user/coffeeOrderDetail?orderId=$orderId"
                TYPE_SPECIAL_CAR_CLEAN->url = "Black://user/carCleanDetail?orderId=$orderId"
            }
            // An unmatched type opens nothing and reports nothing back to the caller.
            if (url.isNotEmpty()) {
                UIRouter.getInstance().openUri(mContext, url, null)
            }
        }


    }
}
