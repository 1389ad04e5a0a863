/*
 * Groups the fields for placing an order; couponCode alone may be null.
 */
package com.telvovan.libcore.model

data class GeneOrderParam(
    val packageId: Long,
    val packageCount: Int,
    val addressId: Int,
    val couponCode: String?
)
