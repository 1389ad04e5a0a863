/*
 * Holds one custom tour order and turns its integer order status into display text. Only
 * orderStatus and countDownTime can change after construction. The companion helpers take a raw
 * status rather than an instance, and getStatusTip needs a Context to read string resources.
 */
package com.telvovan.libcore.model

import android.content.Context
import com.telvovan.libcore.R
import java.io.Serializable

data class CustomTourOrderVO(
    /**
     *  订单号
     */
    val orderNo:Long,
    /**
     *  联系人
     */
    val contactName:String,
    /**
     *  出发城市
     */
    val departureCity:String,
    /**
     *  偏好联系时间
     */
    val preferContactTime:String,
    /**
     *  目的地
     */
    val destination:String,
    /**
     *  用户留言
     */
    val orderRemark:String,
    /**
     *  订单状态
     */
    var orderStatus:Int,
    /**
     * 未支付的倒计时
     */
    var countDownTime:Int,
    /**
     * 人均预算
     */
    val personBudget:Double,
    /**
     * 出游天数
     */
    val touristDay:Int,
    /**
     *  出发时间
     */
    val beginDate: String,
    /**
     *  出游人数
     */
    val touristNumber: Int,
    /**
     *  提交时间
     */
    val createTime:String,
    /**
     *  价格
     */
    val price:Double,

    val id:Long,
    /**
     *  手机号
     */
    val contactPhone:String,
    /**
     * 原价格
     */
    val originAmount:Double?,
    /**
     * 优惠价格
     */
    val preferentialAmount:Double?,
    /**
     * 退款状态
     */
    val refundStatus: Int
) : Serializable{
    companion object{
        fun getStatusTip(context:Context,orderStatus:Int):String{
            // Status -2 and -1 each get their own tip, while 1 and 2 share one. Status 0 and any
            // other value give an empty string, so 3 yields "".
            return when(orderStatus){
                -2 ->context.getString(R.string.travel_order_runtime_tip)
                //已取消
                -1->context.getString(R.string.travel_order_cancel_tip)
                1,2->context.getString(R.string.travel_order_success_tip)
                else->""
            }
        }
        fun isOrderWaitPay(orderStatus:Int):Boolean{
            // Only status 0 counts as awaiting payment, so -2 and 1 both return false.
            return orderStatus==0
        }
    }

}
