/*
 * Mutable coffee item: image, name, description, price and count.
 */
package com.telvovan.usermodule.model

data class CoffeeGoodsInfo(
        var img: String,
        var name: String,
        var desc: String,
        var price: Double,
        var count: Int
)
