/*
 * Serializable city record pairing a name with its pinyin, computed from the name unless supplied.
 */
package com.telvovan.libcore.model

import com.telvovan.util.toPinyin
import java.io.Serializable

data class CityBean(
        val cityName: String,
        val pinyin: String? = toPinyin(cityName)
) : Serializable {
    companion object {
        const val REQ_CITY_SELECT = 1011
        const val EXTRA_RESULT = "result"
    }
}
