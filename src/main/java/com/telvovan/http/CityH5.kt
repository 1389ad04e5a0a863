/*
 * Holds an optional value and label pair, both null by default.
 */
package com.telvovan.http

data class CityH5(
    var value: String? = null,
    var label: String? = null
)
