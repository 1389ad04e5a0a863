/*
 * Payment record: URL, channel, integer status, ids and creation time kept as text.
 */
package com.telvovan.libcore.model

data class PrivilegeWxhOrderPayVO(
    val payDesc: String,
    val payNo: String,
    val createTime: String,
    val payChannel: String,
    val payUrl: String,
    val id: Long,
    val payStatus: Int
)
