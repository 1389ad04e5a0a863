/*
 * Carries a payment record: pay number, channel, pay URL, creation time and id.
 */
package com.telvovan.libcore.model

data class CommonOrderPayVO(
    val payNo: String,
    val createTime: String,
    val payChannel: String,
    val payUrl: String,
    val id: Long)
