/*
 * Holds one car travel order: route endpoints with coordinates, passenger and caller contacts,
 * amounts, timing and status codes. Only orderStatus and countDownTime can be reassigned after
 * construction. A companion helper maps a status code to a localized tip string.
 */
package com.telvovan.libcore.model

import android.content.Context
import com.telvovan.libcore.R

/**
 * As a data class, its equals, hashCode and copy use every constructor property, so two orders
 * that differ only in orderStatus or countDownTime are not equal.
 */
data class CarTravelOrderVo(
        val departureTime: String,
        val orderType: Int,
        val passengerName: String,
        val preferentialAmount: Double,
        val fromLongitude: Double,
        val payTime: String,
        val cityCode: String,
        var orderStatus: Int,
        var countDownTime: Int,
        val carType: Int,
        val passengerPhone: String,
        val payAmount: Double,
        val deductionAmount: Double,
        val fromLatitude: Double,
        val ruleDesc: String,
        val thirdOrderId: String,
        val hasComplained: Int,
        val id: Long,
        val startName: String,
        val orderNo: String,
        val startAddress: String,
        val payAfter: Int,
        val userId: Long,
        val toLongitude: Double,
        val originAmount: Double,
        val travelStatus: Int,
        val createTime: String,
        val endName: String,
        val callerPhone: String,
        val endAddress: String,
        val toLatitude: Double,
        val extraInfo: String,
        val refundStatus: Int
) {
    companion object {
        /**
         * 订单状态 -1、-2 返回取消提示，1、2 返回成功提示，其余返回空字符串
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            // The status is passed in rather than read from an instance, so callers pass something
            // like order.orderStatus; a value such as 0 or 3 falls through to the empty string.
            return when (orderStatus) {
                -1, -2 -> {
                    // The text comes from the given Context's resources, so it follows that
                    // Context's locale.
                    context.getString(R.string.drive_order_cancel_tip)
                }
                1, 2 -> {
                    context.getString(R.string.drive_order_success_tip)
                }
                else -> ""
            }
        }
    }
}
