/*
 * Parameters naming a package id and count; couponCode is nullable, so it can be null when no
 * coupon is given.
 */
package com.telvovan.usermodule.model

data class FlowerReserveCreateParam(
    val packageId: Long,
    val packageCount: Int,
    val couponCode: String?
)
