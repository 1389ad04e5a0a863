/*
 * Immutable payment parameters: a numeric id, a pay channel string and a terminal number.
 */
package com.telvovan.libcore.model

data class CustomTourOrderPayParam(
    val id: Long,
    val payChannel: String,
    val terminalNo: String
)
