/*
 * Holds one flower order as a serializable data class whose only mutable field is countDownTime.
 * Companion helpers take a raw status value, not an instance, and map it to a localized tip string
 * or to a wait-for-payment flag.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.usermodule.R
import java.io.Serializable

data class FlowersOrderBean(
        val orderNo: String,
        val packageId: Long,
        val orderStatus: Int,
        var countDownTime: Int,
        val userId: Long,
        val detectionDesc: String,
        val payAmount: Double,
        val originAmount: Double?,
        val preferentialAmount: Double?,
        val isDeleted: Int,
        val createTime: String,
        val ruleDesc: String,
        val id: Long,
        val packageCount: Int,
        val packageName: String,
        val refundStatus: Int,
        val redirectUrl: String?
) : Serializable {
    companion object {

        /**
         * Tip text for the given order status; empty for statuses without a tip.
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            // -2 and -1 each get their own tip, and 1 and 2 share the pay-success tip. 0, like any
            // unlisted value, gives an empty string, so a status of 3 yields no tip.
            return when (orderStatus) {
                -2 -> context.getString(R.string.normal_order_runtime_tip)
                -1 -> context.getString(R.string.normal_order_cancel_tip)
                0 -> ""
                1, 2 -> context.getString(R.string.flowers_order_pay_success_tip)
                else -> ""
            }
        }

        /**
         * Status 0 means the order is still waiting for payment.
         */
        fun isOrderWaitPay(orderStatus: Int): Boolean {
            return when (orderStatus) {
                0 -> true
                else -> false
            }
        }
    }
}
