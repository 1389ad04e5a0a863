/*
 * Records one refund log entry for an order; operateReason is the only nullable field.
 */
package com.telvovan.libcore.model

data class CommonOrderRefundLogVO (
        val id: Long,
        val orderType: Int,
        val operateStatus: Int,
        val createTime: String,
        val orderId: Long,
        val operateDesc: String,
        val operateReason: String?
)
