/*
 * Payment record for a manual order, with an integer status code, channel and payment URL.
 */
package com.telvovan.libcore.model

data class ManualOrderPayVO(
        val payDesc: String,
        val payNo: String,
        val createTime: String,
        val payChannel: String,
        val payUrl: String,
        val id: Long,
        val payStatus: Int
)
