/*
 * Holds one hotel order as a data class, and its companion maps an integer status code to a
 * display name, a detail tip, a drawable resource and yes/no checks for the actions that apply.
 * Codes 2, 3 and 4 share one name, tip and drawable, but the action checks treat them differently.
 * Unknown codes get an empty string or -1.
 */
package com.telvovan.usermodule.model

import com.telvovan.usermodule.R

/**
 * orderStatus is the only var, so a status can be updated in place, and the generated equals and
 * hashCode follow that change.
 */
data class OrderBean(
        val id: Int,
        val roomId: Int,
        val endDate: String,
        val beginDate: String,
        val hotelId: Int,
        val hotelName: String,
        var orderStatus: Int,
        val roomName: String,
        val totalPrice: Double,
        val contactPhone: String,
        val orderNo: Long,
        val createTime: String,
        val checkInNames: List<String>,
        val expectedArriveTime: String,
        val creditCardName: String,
        val creditCardNo: String,
        val creditCardType: String,
        val creditCardExpireTime: String,
        val nightCount: Int,
        val countDownTime: Int
) {
    companion object {
        fun getStatusName(orderStatus: Int): String {
            return when (orderStatus) {
                0 -> "预订中"
                1 -> "待确认"

                2, 3, 4 -> "预订成功"

                -1 -> "已取消"
                -2 -> "取消处理中"
                -3 -> "酒店不予取消"
                else -> ""
            }
        }

        fun getStatusTipForDetail(orderStatus: Int): String {
            return when (orderStatus) {
                0 -> "管家正努力为您订房中..."
                // Status 1 gets an empty tip, just like an unknown code, so callers cannot tell
                // the two apart by the text.
                1 -> ""

                2, 3, 4 -> "联合黑卡感谢您的预订"

                -1 -> "该订单已取消"
                -2 -> "管家正在为您取消订单，请以实际处理结果为准"
                -3 -> "该订单为不可取消类型，若有疑问，请联系您的管家"
                else -> ""
            }
        }

        /**
         * Unknown codes return -1, which is not a valid resource id, so callers should check for
         * it before showing the image.
         */
        fun getStatusDrawableForDetail(orderStatus: Int): Int {
            return when (orderStatus) {
                0 -> R.drawable.ic_order_destined
                1 -> R.drawable.ic_order_wait_confirm

                2, 3, 4 -> R.drawable.ic_order_success

                -1 -> R.drawable.ic_order_cancel
                -2 -> R.drawable.ic_order_in_cancel
                -3 -> R.drawable.ic_order_cancel_deny
                else -> -1
            }
        }

        fun isWaitConfirm(orderStatus: Int): Boolean {
            return orderStatus == 1
        }

        /**
         * Only 2 counts here, while isOrderSuccessForDetail also accepts 3 and 4.
         */
        fun isOrderSuccess(orderStatus: Int): Boolean {
            return orderStatus == 2
        }

        /**
         * Cancelling is allowed for 0, 1 and 2, and ordering again for -1, 3 and 4, so no code is
         * in both sets.
         */
        fun isAbleCancelOrder(orderStatus: Int): Boolean {
            return orderStatus == 0 || orderStatus == 1 || orderStatus == 2
        }

        fun isOrderInCancel(orderStatus: Int): Boolean {
            return orderStatus == -2 || orderStatus == -3
        }

        fun isAbleOrderAgain(orderStatus: Int): Boolean {
            return orderStatus == -1 || orderStatus == 3 || orderStatus == 4
        }

        fun isOrderSuccessForDetail(orderStatus: Int): Boolean {
            return orderStatus == 2 || orderStatus == 3 || orderStatus == 4
        }


    }
}
