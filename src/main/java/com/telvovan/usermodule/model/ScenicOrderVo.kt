/*
 * Holds one scenic ticket order, with its amounts, guests, status codes and a mutable
 * countDownTime, plus a companion that interprets the integer orderStatus. The companion functions
 * take the status code itself rather than an instance, so callers can map a status to display text
 * or test payability without building an order.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.libcore.model.BookerBean
import com.telvovan.usermodule.R

/**
 * @packageName : com.telvovan.usermodule.model
 * @className : ScenicOrderVo
 */
data class ScenicOrderVo(val preferentialAmount: Double?,
                         val orderNo: String,
                         val scenicName: String,
                         val ticketCount: Int,
                         val refundReason: String,
                         val scenicId: Long,
                         val mobile: String,
                         val orderStatus: Int,
                         val refundStatus: Int,
                         var countDownTime: Int,
                         val userId: Long,
                         val originAmount: Double?,
                         val payAmount: Double,
                         val isDeleted: Int,
                         val createTime: String,
                         val guestInfoVoList: List<BookerBean>,
                         val ruleDesc: String,
                         val scheduleDate: String,
                         val id: Long,
                         val ticketId: Long,
                         val ticketName: String) {
    companion object {

        const val TYPE_PUSRCHASE_ONE_FOR_MORE = 0
        const val TYPE_PUSRCHASE_ONE_FOR_ONE = 1

        /**
         * 获取订单状态
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
           // Codes 1 and 2 share one string resource, while -1 and -2 each get their own. Any
           // other code yields an empty string, including 0, which isOrderWaitPay treats as
           // awaiting payment.
           return when(orderStatus){
               // The text comes from the Context that is passed in, so it follows that Context's
               // resources and locale.
               1,2-> context.getString(R.string.scenic_order_pay_success_tip)
               -1-> context.getString(R.string.normal_order_cancel_tip)
               -2-> context.getString(R.string.normal_order_runtime_tip)
               else->""
           }
        }

        /**
         * 订单是否可以支付
         */
        fun isOrderWaitPay(orderStatus: Int) = (orderStatus == 0)
    }
}
