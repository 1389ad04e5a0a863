/*
 * Immutable payment record for an order: description, payment number, channel, payment link,
 * creation time as text, an Int status and a Long key.
 */
package com.telvovan.libcore.model

data class ExpPrivilegeOrderPayVO(
    /**
     * 支付描述
     */
    val payDesc: String,
    /**
     * 支付订单号
     */
    val payNo: String,
    /**
     * 创建时间
     */
    val createTime: String,
    /**
     * 支付渠道
     */
    val payChannel: String,

    /**
     * 支付链接
     */
    val payUrl: String,
    /**
     * 主键
     */
    val id: Long,
    /**
     * 订单支付状态
     */
    val payStatus: Int
)
