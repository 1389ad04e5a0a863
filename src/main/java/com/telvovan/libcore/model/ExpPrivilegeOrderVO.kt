/*
 * Represents one experience-privilege order as a Serializable data class. Companion helpers read
 * only the integer status passed to them, not an instance field, and turn it into yes/no action
 * checks or a localized tip string.
 */
package com.telvovan.libcore.model

import android.content.Context
import com.telvovan.libcore.R
import java.io.Serializable

/**
 * Only orderStatus and countDownTime are var, so they alone can change after construction.
 * originAmount and preferentialAmount may be null.
 */
data class ExpPrivilegeOrderVO(
        val limitCitys : String,
        val orderNo :Long,
        var orderStatus: Int,
        val inventoryLimit : Int,
        val privilegeDesc : String,
        var countDownTime: Int,
        val userId: Long,
        val privilegeName: String,
        val privilegeCode: String,
        val privilegeAmount: Int,
        val privilegeId: Long,
        val createTime: String,
        val orderPrice: Double,
        val id: Long,
        val userLimitStatus : Int,
        val ruleDesc : String,
        val reviewStatus : Int,
        val applyParam : String,
        val applyType : Int,
        val originAmount : Double?,
        val preferentialAmount : Double?,
        val refundStatus : Int
) : Serializable{

    companion object {

        /**
         * 需要从服务器实时获取url链接
         */
        const val TYPE_GETURL_REALTIME = 1

        /**
         * 直接跳转到url
         */
        const val TYPE_GOTO_URL = 2

        /**
         * 显示code值
         */
        const val TYPE_SHOW_CODE = 3

        /**
         * 0-待支付 1-已支付（优惠券展示使用) 2-已使用(已评价) -1-已取消 -2-已失效
         */
        fun isAbleCancelOrder(orderStatus : Int) : Boolean{
            // Cancelling is allowed for status 0 alone.
            return orderStatus == 0
        }

        fun isPaySuccess(orderStatus : Int) : Boolean{
            return orderStatus == 1
        }

        fun isAbleEvaluate(orderStatus : Int) : Boolean{
            return orderStatus == 2
        }

        fun isAbleUsePrivilege(orderStatus : Int) : Boolean{
            // True for both 1 and 2, so a status-2 order still passes this check.
            return orderStatus == 1 || orderStatus == 2
        }

        fun getStatusTip(context: Context, orderStatus: Int): String {
            return when(orderStatus){
                -1 -> context.resources.getString(R.string.expprivilege_order_cancel_tip)
                // Statuses 1 and 2 share one success tip. Status 0 and any unlisted value fall to
                // the else branch and get an empty string.
                1, 2 -> context.resources.getString(R.string.expprivilege_order_success_tip)
                -2 -> context.resources.getString(R.string.expprivilege_order_runtime_tip)
                else -> ""
            }
        }

    }

}
