/*
 * Carries an order ID, payment channel and terminal type as one immutable value.
 */
package com.telvovan.libcore.model

data class GenePayParam(
        /**订单ID*/
        val orderId: Long,
        /**支付渠道*/
        val payChannel: String,
        /**终端类型*/
        val terminalType: String
)
