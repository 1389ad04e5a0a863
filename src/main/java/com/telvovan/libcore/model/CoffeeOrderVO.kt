/*
 * Holds one coffee order's brand, items, receiver address and delivery details on top of
 * BaseOrderVO. Its companion supplies stateless helpers that turn integer order and delivery
 * status codes into display text. getStatusName, isPaySuccess and getStatusTip all treat codes 1
 * and 2 as paid, so they can be called in any order.
 */
package com.telvovan.libcore.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.telvovan.libcore.R

data class CoffeeOrderVO(
    val brandName: String,
    val itemVOS: List<ItemVO>,
    val receiveAddress: String,
    val receiveArea: String,
    val receiveProvince: String,
    val receiveName: String,
    val receiveCity: String,
    val brandId: String,
    val sendStatus: Int,
    val deliveryCost: Double,
    val receiveMobile: String
) : BaseOrderVO() {

    companion object {
        /**
         * Returns the label with a colour span over its whole length, ready to show in a TextView.
         * An unknown code, e.g. 3, gives null rather than an empty string.
         */
        fun getStatusName(context: Context, orderStatus: Int): SpannableString? {
            return when (orderStatus) {
                0 -> SpannableString("待支付").apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                1 -> SpannableString("支付成功").apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_52c376)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                // Code 2 gets the same "payment successful" label and colour as code 1.
                2 -> SpannableString("支付成功").apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_52c376)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                -1 -> SpannableString("订单取消").apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.f95f00)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                -2 -> SpannableString("订单超时").apply { setSpan(ForegroundColorSpan(context.resources.getColor(R.color.e84458)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                else -> null
            }
        }

        fun isPaySuccess(orderStatus: Int): Boolean {
            return orderStatus == 1 || orderStatus == 2
        }

        /**
         * Unlike getStatusName, code 0 and unknown codes give an empty string, not null.
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            return when (orderStatus) {
                -1 -> context.getString(R.string.coffee_order_cancel_tip)
                -2 -> context.getString(R.string.coffee_order_runtime_tip)
                1, 2 -> context.getString(R.string.coffee_order_success_tip)
                else -> ""
            }
        }

        fun getDeliveryStatus(sendStatus: Int): String {
            return when (sendStatus) {
                // Codes 0 and 1 share the "preparing goods" label; unknown codes give an empty
                // string.
                0, 1 -> "商品准备中"
                2 -> "配送员已接单"
                3 -> "配送完成"
                -1 -> "配送取消"
                else -> ""
            }
        }
    }
}
