/*
 * Data class carrying a token plus brand name, model type and model name.
 */
package com.telvovan.http

data class WdStyleParam(
        val token: String,
        val brandName: String,
        val modelType: String,
        val modelName: String
)
