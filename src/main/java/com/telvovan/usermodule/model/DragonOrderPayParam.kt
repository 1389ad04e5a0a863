/*
 * Groups an order id with channel and terminal strings as one payment parameter.
 */
package com.telvovan.usermodule.model

data class DragonOrderPayParam(
        val orderId: Long,
        val payChannel: String,
        val terminalType: String
)
