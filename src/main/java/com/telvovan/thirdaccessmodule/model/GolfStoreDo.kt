/*
 * Read-only record of one golf store, with times, prices and ordering kept as text.
 */
package com.telvovan.thirdaccessmodule.model

import java.io.Serializable

/**
 * Serializable works because every property is a String, Int or Long, all serializable types.
 */
data class GolfStoreDo(
        val createTime: String,
        val storeName: String,
        val sort: String,
        val storeAddress: String,
        val city: String,
        val creator: String,
        val id: Long,
        val modifyOperator: String,
        val storeStatus: Int,
        val rank: Int,
        val category: String,
        val storePic: String,
        val unionvipPrice: String,
        val order: String,
        val isRecommended: Int,
        val modifyTime: String
):Serializable
