/*
 * Holds one package's prices, description, image, item id and area type, all in mutable fields.
 */
package com.telvovan.thirdaccessmodule.model

data class CarCleanVO(
    var bottomPrice: Double,
    var packageDesc: String,
    var marketPrice: Double,
    var packageImg: String,
    var packageItemId: Long,
    var areaType: Int
){
    /**
     * Area type codes with distinct values 1 and 2.
     */
    companion object {
        const val TYPE_COUNTRY:Int = 0x00001
        const val TYPE_CITY:Int = 0x00002
    }
}
