/*
 * Holds a brand's name, pinyin and picture; the picture defaults to empty and accepts null.
 */
package com.telvovan.http

data class BrandBean(
    val brand_py: String,
    val brand_name: String,
    val brand_pic: String? = ""
)
