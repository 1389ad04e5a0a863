/*
 * Serializable order record with mutable countDownTime and orderStatus; the companion reads status
 * codes, treating 0 as awaiting payment and 1 or 2 as success.
 */
package com.telvovan.usermodule.model

import com.telvovan.usermodule.R
import java.io.Serializable

data class DragonOrderVo(
        val payAmount: Double,
        val id: Long,
        val createTime: String,
        val orderNo: String,
        val packageName: String,
        val isCountType: Int,
        val expiryMonth: Int,
        var countDownTime: Int,
        var orderStatus: Int,
        val withParter: Int,
        val originAmount: Double?,
        val preferentialAmount: Double?,
        val refundStatus: Int
) : Serializable {
    companion object {
        private const val CALL_PARTNER = 1

        /**
         * Yields a string resource id; unknown codes such as 0 give -1 instead.
         */
        fun getStatusTip(orderStatus: Int) = when (orderStatus) {
            1, 2 -> R.string.dragon_order_pay_success_tip
            -1 -> R.string.replacement_order_cancel_tip
            -2 -> R.string.replacement_order_runtime_tip
            else -> -1
        }

        /**
         * Only withParter equal to 1 yields the first string; any other value yields the second.
         */
        fun isAbleTakeOthers(withParter: Int) = if (withParter == CALL_PARTNER) "能" else "否"

        fun isOrderSuccess(orderStatus: Int) = orderStatus == 1 || orderStatus == 2

        fun isOrderWaitPay(orderStatus: Int) = orderStatus == 0
    }

}
