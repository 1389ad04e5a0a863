/*
 * Holds one privilege order record and uses companion helpers to read its integer orderStatus.
 * Statuses 1 and 2 count as success, and each known status maps to a localized tip string. Callers
 * pass the order's status, plus a Context when they need the tip text.
 */
package com.telvovan.libcore.model

import android.content.Context

import com.telvovan.libcore.R

data class PrivilegeWxhOrderVO(val expireDays: Int,//有效期
                               val orderNo: String,
                               val packageId: Long,
                               val orderStatus: Int,//-2待运营通知购买编码-1购买取消1待发券2发券成功
                               val userName: String,
                               var countDownTime: Int,
                               val userId: Long,
                               val createTime: String,
                               val phone: String,
                               val cardId: Long,
                               val ruleDesc: String,
                               val orderPrice: Double,
                               val id: Long,
                               val packageName: String,
                               val packageCount: Int,
                               val applyParam: String,
                               val applyType: Int,
                               val originAmount: Double?,
                               val preferentialAmount: Double?,
                               val refundStatus: Int
                               ) {

    companion object {
        //-2待运营通知购买编码，-1购买取消，1待发券，2发券成功
        fun isOrderSuccess(orderStatus: Int): Boolean {
            // Only 1 and 2 return true; -1, -2 and any other code, such as 0, return false.
            return orderStatus == 1 || orderStatus == 2
        }

        /**
         * The Context is needed only to look up the tip from string resources.
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            return when (orderStatus) {
                -1 -> context.getString(R.string.wxh_order_cancel_tip)
                -2 -> context.getString(R.string.wxh_order_runtime_tip)
                // Both success codes share one tip, consistent with isOrderSuccess; an unknown
                // code such as 0 falls to else and yields an empty string.
                1, 2 -> context.getString(R.string.wxh_order_success_tip)
                else -> ""
            }
        }
    }
}
