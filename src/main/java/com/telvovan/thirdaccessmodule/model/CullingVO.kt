/*
 * Immutable item whose times, picture, title, introduction and link are all kept as strings.
 */
package com.telvovan.thirdaccessmodule.model

data class CullingVO(
    val createTime: String,
    val startTime: String,
    val endTime: String,
    val pic: String,
    val title: String,
    val introduction: String,
    val url: String
)
