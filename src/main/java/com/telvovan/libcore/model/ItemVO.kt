/*
 * Item row holding a count, a Double price, an id and two name strings.
 */
package com.telvovan.libcore.model

data class ItemVO(
        val number: Int,
        val sftPrice: Double,
        val id: Long,
        val gdsName: String,
        val sftName: String
)
