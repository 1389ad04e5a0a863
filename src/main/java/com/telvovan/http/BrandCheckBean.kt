package com.telvovan.http

/**
 * A brand row of the vehicle picker: name, logo url, pinyin, and whether it is checked.
 */
data class BrandCheckBean(
        val name: String,
        val pic: String?,
        val py: String,
        var isCheck: Boolean
)
