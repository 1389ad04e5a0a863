/*
 * Holds a video VIP order's card category, duration, recharge account, goods count and optional
 * redirect URL on top of the shared order fields, and maps an order status code to a localized
 * tip.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.libcore.R
import com.telvovan.libcore.model.BaseOrderVO

/**
 * @description 视频vip订单信息
 */
data class VideoVIPOrderVO(var cardCategory:String, var cardDuration:String,
        var rechargeAccount:String,
        var goodsNum:Int,
        var redirectUrl:String?
        ): BaseOrderVO() {
    companion object {
        fun getStatusTip(context: Context, orderStatus: Int):String {
            // Statuses 1 and 2 share the success tip, -2 gives the runtime tip and -1 the cancel
            // tip; any other code, such as 0, yields an empty string.
            return when(orderStatus) {
                1, 2 -> context.getString(R.string.video_vip_order_success_tip)
                -2 -> context.getString(R.string.order_runtime_tip)
                -1 -> context.getString(R.string.order_cancel_tip)
                else -> ""
            }
        }
    }
}
