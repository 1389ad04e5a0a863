/*
 * Holds one region record returned by the server and maps it onto a City entity; Serializable lets
 * it pass whole between components.
 */
package com.telvovan.http

import java.io.Serializable

data class ProvinceData(var currentNodeCode: String,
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
                        var shortName: String,
                        var simplePinYin: String,
                        var childCount: Int) : Serializable {
    fun toDbCity(): City {
        return City().apply {
            // Inside apply the receiver is City, so same-named fields need this@ProvinceData, or
            // they would assign City's own value to itself.
            id = this@ProvinceData.id
            name = regionName
            parentId = this@ProvinceData.parentId
            pinyin = fullPinYin
            level = regionLevel
            type = regionLevel
            childCount = this@ProvinceData.childCount
            // Keeps only the first letter, e.g. "beijing" gives "b"; simplePinYin must be
            // non-empty or substring throws.
            py = simplePinYin.substring(0, 1)
            regionCode = this@ProvinceData.regionCode
        }
    }
}
