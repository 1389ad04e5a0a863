/*
 * Immutable goods record holding id, name, image, description, two prices and a type code.
 */
package com.telvovan.thirdaccessmodule.model

data class CipGoodsBean(
    val id:Long,
    val goodsName:String,
    val imageUrl:String,
    val goodsDesc:String,
    val price:Double,
    val marketPrice:Double,
    val cipType:Int
)
