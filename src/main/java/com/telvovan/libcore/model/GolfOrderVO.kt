/*
 * Holds one golf order record and, in its companion, turns the integer order status into display
 * pieces: a coloured label, a drawable id and a tip string. All three mappers use the same status
 * codes (-2, -1, 0, 1, 2 and STATUS_RESERVATION = 3), so a new status has to be added to each when
 * branch. Unknown codes give null, -1 and an empty string respectively.
 */
package com.telvovan.libcore.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.telvovan.libcore.R

/**
 * 订单实体
 */
data class GolfOrderVO(
    val payAmount: Double,//支付金额
    val createTime: String,//订单生成时间
    val storeName: String,//订单所在的球场名称
    val reserveMobile: String,//预定人手机号
    val storeAddress: String,//球场地址
    val orderStatus: Int,//订单状态：-2 订单超时，-1 订单取消，0 待支付，1、2 订单完成，3 预定中
    val reserveIdCardNo: String,//预定人身份证号
    val reserveNumber: Int,//预定人数(打球人数)
    val id: Long,//订单ID
    val refundReason: String,//退款原因
    val reserveTeeTime: String,//预定的开球时间
    val reserveName: String,//预定人姓名
    val closeTime: String,//该订单支付超时时间
    val orderNo: String,//订单编号
    val refundStatus: Int,//退款状态
    val reserveRound: Int,//预定人打球轮次
    var countDownTime: Int,//订单关闭倒计时
    val reserveCity: String//城市
) {
    companion object {
        //获取订单状态对应的标题
        fun getStatusName(context: Context, orderStatus: Int): SpannableString? {
            // Each label is coloured over its whole length (0 to length). Statuses 0, 3 and -1
            // share one colour resource, 1 and 2 use another, and -2 a third.
            return when (orderStatus) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end of the label
                // from taking the colour.
                0 -> SpannableString("待支付")
                    .apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                1, 2 -> SpannableString("订单完成")
                    .apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_52c376)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                STATUS_RESERVATION -> SpannableString("预订中")
                    .apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                -1 -> SpannableString("订单取消")
                    .apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                -2 -> SpannableString("订单超时")
                    .apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.e84458)), 0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                else -> null
            }
        }

        /**
         * -1 marks an unknown status here instead of a resource id.
         */
        fun getStatusDrawable(orderStatus: Int): Int {
            return when (orderStatus) {
                0 -> R.drawable.ic_order_wait_pay
                1, 2 -> R.drawable.ic_order_success
                STATUS_RESERVATION -> R.drawable.ic_order_reservation
                -1 -> R.drawable.ic_order_cancel
                -2 -> R.drawable.ic_order_runtime
                else -> -1
            }
        }

        /**
         * Status 0 has no tip, so it falls into the else branch and returns an empty string, the
         * same as an unknown code.
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            return when (orderStatus) {
                STATUS_RESERVATION -> context.getString(R.string.golf_order_reservation_tip)
                -1 -> context.getString(R.string.golf_order_cancel_tip)
                -2 -> context.getString(R.string.golf_order_runtime_tip)
                1, 2 -> context.getString(R.string.golf_order_success_tip)
                else -> ""
            }
        }

        //预订中状态常量
        const val STATUS_RESERVATION = 3
    }
}
