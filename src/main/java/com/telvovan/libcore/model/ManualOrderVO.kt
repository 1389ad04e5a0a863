/*
 * Holds one manual order record, including a mutable countdown, and maps its integer order status
 * to a completion flag and a localized tip. The helpers take a raw status code rather than an
 * instance. This lets callers classify a status without building the whole order.
 */
package com.telvovan.libcore.model

import android.content.Context
import com.telvovan.libcore.R

/**
 * 人工订单
 */
data class ManualOrderVO(
        /**
         * 管家名称
         */
        val stewardName: String,
        /**
         * 订单号
         */
        val orderNo: String,
        /**
         * 下单时间
         */
        val createTime: String,
        /**
         * 订单价格
         */
        val price: Double,
        /**
         * 订单状态
         * -2：进行中
         * -1：订单取消
         * 1、2：订单完成
         */
        val orderStatus: Int,
        /**
         * 订单ID
         */
        val id: Long,
        /**
         * 倒计时时间
         */
        var countDownTime: Int,
        /**
         * 用户ID
         */
        val userId: Long,
        /**
         * 商品名称
         */
        val productName: String,
        /**
         * 特权名字
         */
        val privilegeName: String,
        /**
         * 退款状态
         */
        val refundStatus: Int
) {
    companion object {
        /**
         * 是否订单完成
         */
        fun isOrderSuccess(orderStatus: Int): Boolean {
            // Status 1 and 2 both count as complete, and every other value returns false,
            // including -2 and any unknown code.
            return orderStatus == 1 || orderStatus == 2
        }


        /**
         * Resolves the text through the given Context. A status outside 1, 2, -1 and -2, such as
         * 0, gives an empty string rather than an error, so callers should expect blank text.
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            return when (orderStatus) {
                1, 2 -> context.getString(R.string.manual_order_success_tip)
                -1 -> context.getString(R.string.manual_order_cancel_tip)
                -2 -> context.getString(R.string.manual_order_runtime_tip)
                else -> ""
            }
        }
    }
}
