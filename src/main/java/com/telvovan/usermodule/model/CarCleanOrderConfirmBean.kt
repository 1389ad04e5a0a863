package com.telvovan.usermodule.model

/**
 * cityId and couponCode may be null; goodsId and goodsNum are always required.
 */
data class CarCleanOrderConfirmBean(
    val  goodsId:Long,//	商品ID
    val  cityId:String?,// 上门洗车地址城市id
    val  goodsNum:Int,//	商品数量
    val  couponCode:String?// 代金券code
)
