/*
 * Holds one package's fields, and is Serializable so it can be passed through Java serialization.
 */
package com.telvovan.libcore.model

import java.io.Serializable

data class GeneDetectionPackageVo(
    val packageImg: String,
    val detectionDesc: String,
    val normalPrice: Double,
    val currentPrice: Double,
    val id: Long,
    val packageName: String
) : Serializable
