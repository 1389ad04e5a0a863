/*
 * Holds one gene test order as a Java-serializable record, with only orderStatus and countDownTime
 * declared mutable so they can be updated on an existing instance. The companion helpers work on a
 * raw status code, mapping it to a localized tip string or checking whether payment is still
 * pending.
 */
package com.telvovan.libcore.model

import android.content.Context
import com.telvovan.libcore.R
import java.io.Serializable

data class GeneOrderVo(
        val packageImg: String,
        val orderNo: String,
        val receiveAddress: String,
        val receiveArea: String,
        val orderRemark: String,
        val packageId: Long,
        val currentPrice: Double,
        var orderStatus: Int,//-2运输中、-1已取消、0待支付、1待填写资料、2已完成
        var countDownTime: Int,
        val receiveProvince: String,
        val detectionDesc: String,
        val payAmount: Double,
        val receiveName: String,
        val createTime: String,
        val receiveCity: String,
        val normalPrice: Double,
        val id: Long,
        val packageCount: Int,
        val packageName: String,
        val receiveMobile: String,
        val originAmount: Double?,
        val preferentialAmount: Double?,
        val refundStatus: Int
) : Serializable {
    companion object {
        /**
         * @param orderStatus 订单状态(-2运输中、-1已取消、0待支付、1待填写资料、2已完成)
         */
        fun getStatusTip(context: Context, orderStatus: Int) = when (orderStatus) {
            // Awaiting payment (0) and any unrecognized code both give an empty string, never
            // null, so callers can show the result directly.
            0 -> ""
            -2 -> context.getString(R.string.gene_order_runtime_tip)
            -1 -> context.getString(R.string.gene_order_cancel_tip)
            // Awaiting details (1) and completed (2) deliberately share one success tip.
            1, 2 -> context.getString(R.string.gene_order_success_tip)
            else -> ""
        }

        /**
         * 判断订单是否处于待支付状态
         */
        fun isOrderWaitPay(orderStatus: Int) = orderStatus == 0
    }
}
