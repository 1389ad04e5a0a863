/*
 * Immutable pair pairing a banner's image address with its link address.
 */
package com.telvovan.hotelmodule.model

data class BannerBean(
        val imgUrl: String,
        val linkUrl: String
)
