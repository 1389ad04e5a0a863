/*
 * Pairs a fixed brand name with a model name that may be null.
 */
package com.telvovan.http

data class Data(
    val brandName: String,
    var modelName: String?
)
