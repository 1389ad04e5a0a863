/*
 * Holds price values, with every field, design_card_num and design_name included, typed Double.
 */
package com.telvovan.thirdaccessmodule.model

data class PriceBean(val custom_tour_price: Double, val replacement_price: Double,
                     val random_card_price: Double, val design_card_num: Double, val design_name:Double)
