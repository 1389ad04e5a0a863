/*
 * Immutable payment record; payChannel and payUrl may be null, all other fields are required.
 */
package com.telvovan.usermodule.model

data class DragonPayRecordVo(
    val payDesc: String,
    val paySerialno: String,
    val orderId: Long,
    val payTime: String,
    val payChannel: String?,
    val payUrl: String?,
    val id: String,
    val payStatus: Int
)
