/*
 * City entry with its region fields; toDbCity copies it into a new City object.
 */
package com.telvovan.http

import com.telvovan.util.toPinyin

data class CityBean(
        var area: String,//区域
        var fristletter: String,//首字母
        var cardcode: String,//城市代码
        var level: Int,//等级
        var parentcode: String//省级编码
) {
    fun toDbCity(): City {
        return City().apply {
            id = cardcode
            name = area
            parentId = parentcode
            // Pinyin is derived from the area name, while py takes fristletter unchanged.
            pinyin = toPinyin(area)
            // The integer level is stored as text in both level and type, so 2 becomes "2".
            level = this@CityBean.level.toString()
            type = this@CityBean.level.toString()
            py = fristletter
        }
    }
}
