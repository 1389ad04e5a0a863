/*
 * Request payload of a data string, Long timeStampKey and version.
 */
package com.telvovan.libcore.model

data class DragonSecondReq(
        val data: String,
        val timeStampKey: Long,
        val version: String
)
