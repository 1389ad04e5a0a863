/*
 * Serializable holder for one administrative region: its name, codes, pinyin spellings and level,
 * plus links to its parent region by id and code.
 */
package com.telvovan.http

import java.io.Serializable

data class AreaData(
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
    var regionName: String,//区域名
    var reviseDate: String,
    var simplePinYin: String
): Serializable
