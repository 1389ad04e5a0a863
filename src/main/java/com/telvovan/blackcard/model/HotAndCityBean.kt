/*
 * Groups the hot cities separately from the full list of cities.
 */
package com.telvovan.blackcard.model

data class HotAndCityBean(val hot: List<CityAndPinyin>, val list: List<CityAndPinyin>)
