/*
 * Pairs a city name with its pinyin field; both are non-null.
 */
package com.telvovan.blackcard.model

data class CityAndPinyin(val city: String, val cityPinyin: String)
