/*
 * Carries one region record as received, with its codes, names, pinyin spellings and child count,
 * and copies part of it into a City through toDbCity. Being Serializable, it can be passed whole
 * through Java serialization.
 */
package com.telvovan.http

import java.io.Serializable

data class CityData(

    var currentNodeCode: String,
    var fullPinYin: String,
    var id: String,
    var isDeprecated: Boolean,
    var parentCode: String,
    var parentId: String,
    var parentNodeCode: String,
    var postCode: String,
    var regionCode: String,
    var regionLevel: String,
    var regionName: String,
    var reviseDate: String,
    var searchCount: String,
    var simplePinYin: String,
    var childCount: Int) : Serializable {

    /**
     * Builds a new City by copying fields across; regionLevel fills both level and type, while
     * fields such as postCode and searchCount are not carried over.
     */
    fun toDbCity(): City {
        return City().apply {
            id = this@CityData.id
            name = regionName
            parentId = this@CityData.parentId
            pinyin = fullPinYin
            level = regionLevel
            type = regionLevel
            childCount = this@CityData.childCount
            // Keeps only the first character of simplePinYin, so an empty string throws
            // StringIndexOutOfBoundsException.
            py = simplePinYin.substring(0, 1)
            regionCode = this@CityData.regionCode
        }
    }
}
