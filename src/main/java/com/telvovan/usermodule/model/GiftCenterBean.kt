/*
 * Holds one gift package's images, code, price and a mutable claim status.
 */
package com.telvovan.usermodule.model

import java.io.Serializable

data class GiftCenterBean(
    val titleImg: String,
    val briefImg: String,
    val detailImg: String,
    var operateStatus: Int,// 0-未领取，1-已领取
    val validateReal: Int,
    val packageCode: String,
    val packagePrice: Double,
    val packageName: String?,
    val id: Long
) : Serializable {
    companion object {
        /**
         * Compare operateStatus, the only var field, against these constants.
         */
        const val TYPE_NO_GET = 0
        const val TYPE_HAS_GET = 1
    }
}
