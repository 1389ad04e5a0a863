/*
 * Car-wash order data on top of the shared order fields, with a helper that turns an integer order
 * status into a localized tip from the given Context's string resources.
 */
package com.telvovan.usermodule.model

import android.content.Context

import com.telvovan.libcore.R
import com.telvovan.libcore.model.BaseOrderVO

/**
 * 洗车订单信息
 */
data class CarCleanOrderVO(var cityName: String,
                           var carType: String,
                           var packageName: String,
                           var goodsNum: Int,
                           val redirectUrl: String?,
                           var packageType: Int) : BaseOrderVO() {

    companion object {

        /**
         * 获取订单状态提示
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            // Status -2 gives the runtime tip and -1 the cancel tip, 1 and 2 share the success
            // tip, and any other value, such as 0, gives an empty string.
            val statusText: String = when (orderStatus) {
                -2 -> context.getString(R.string.order_runtime_tip)
                -1 -> context.getString(R.string.order_cancel_tip)
                1, 2 -> context.getString(R.string.car_clean_order_success_tip)
                else -> ""
            }
            return statusText
        }
    }
}
