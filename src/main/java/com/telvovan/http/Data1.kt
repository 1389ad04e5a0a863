/*
 * Wraps a single read-only vin string.
 */
package com.telvovan.http

data class Data1(
    val vin: String
)
