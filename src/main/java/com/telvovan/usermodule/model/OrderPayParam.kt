/*
 * Request parameters for paying an order; terminalNo defaults to "01" when omitted.
 */
package com.telvovan.usermodule.model

data class OrderPayParam(
    val id: Long,
    val payChannel: String,
    val terminalNo: String = "01"
)
