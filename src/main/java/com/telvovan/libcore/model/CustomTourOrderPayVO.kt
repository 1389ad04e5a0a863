/*
 * One custom tour order payment record; of its fields, only payUrl may be null.
 */
package com.telvovan.libcore.model

data class CustomTourOrderPayVO(
        val payDesc: String,
        val payNo: String,
        val createTime: String,
        val payChannel: String,
        val payUrl: String?,
        val id: Long,
        val payStatus: Int
)
