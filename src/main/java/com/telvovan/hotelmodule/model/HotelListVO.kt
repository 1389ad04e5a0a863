/*
 * Immutable row for one hotel: identity, name, address, contact, title image, a prepay flag-like
 * integer and three price amounts as doubles.
 */
package com.telvovan.hotelmodule.model

data class HotelListVO(
        val titleImage: String,
        val hotelName: String,
        val address: String,
        val prepay: Int,
        val hotelId: Int,
        val contact: String,
        val payAmount: Double,
        val marketPrice: Double,
        val unionvipPrice: Double
)
