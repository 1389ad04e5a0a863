/*
 * Holds one replacement-card order as a serializable value, with companion helpers that interpret
 * the integer orderStatus: one tests for the unpaid state, the other maps known states to
 * localized tip text.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.usermodule.R
import java.io.Serializable

/**
 * Describe: 补卡订单视图对象
 */
data class ReplaceCardOrderVO(
    /**
     * 操作时间
     */
    val actionTime: String,
    /**
     * 订单号
     */
    val orderNo: Long,
    /**
     * 卡片名称
     */
    val cardName: String,
    val receiveAddress: String,
    val receiveArea: String,
    var orderStatus: Int,
    val payUrl: String?,
    val userName: String?,
    /**
     * 卡片编号
     */
    val cardNo: String,
    var countDownTime: Int,
    val receiveProvince: String,
    val payDesc: String?,
    /**
     * 操作类型
     */
    val actionType: Int,
    val payNo: String?,
    val receiveName: String,
    /**
     * 创建时间
     */
    val createTime: String,
    val price: Double,
    val receiveCity: String,
    /**
     * 商品所属卡片ID
     */
    val cardId: Long,
    val payChannel: String?,
    val id: Long,
    val receiveMobile: String,
    val refundStatus: Int
) : Serializable {

    /**
     * Both helpers take a raw status code rather than an order instance, so callers can use them
     * without a full order object.
     */
    companion object {

        /**
         * 是否是需要付款的订单
         */
        fun isOrderWaitPay(orderStatus: Int) = orderStatus == 0

        /**
         * 根据订单状态获取预设提示语
         */
        fun getStatusTip(context: Context, orderStatus: Int): String {
            // Only -2, -1 and 1 have tips; 0 (awaiting payment) and any other code yield an empty
            // string, e.g. getStatusTip(ctx, 0) returns "".
            return when (orderStatus) {
                //-2    //运行中、订单进行中，退货补发中
                //-1    //已取消、已关闭
                //1     //支付成功
                -2 -> context.getString(R.string.replacement_order_runtime_tip)
                -1 -> context.getString(R.string.replacement_order_cancel_tip)
                1 -> context.getString(R.string.replacement_order_pay_success_tip)
                else -> ""
            }
        }

    }

}
