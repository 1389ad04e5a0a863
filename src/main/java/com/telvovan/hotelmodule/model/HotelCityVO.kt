/*
 * Immutable record of one city: identifier, name, hotel count and title image.
 */
package com.telvovan.hotelmodule.model

data class HotelCityVO(
        val cityId: Int,
        val cityName: String,
        val hotelNum: Int,
        val titleImg: String
)
