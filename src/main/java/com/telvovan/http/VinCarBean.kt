package com.telvovan.http

/**
 * One car a VIN may stand for.
 */
data class VinCarBean(
        val modelName: String,
        val modelDetail: String
)
