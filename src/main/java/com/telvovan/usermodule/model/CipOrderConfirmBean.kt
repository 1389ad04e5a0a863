package com.telvovan.usermodule.model

/**
 * 确认订单
 * @param goodsId 商品ID
 * @param goodsCount 数量
 * @param couponCode 代金券Code
 */
data class CipOrderConfirmBean(val goodsId: Long, val goodsCount: Int, val couponCode: String?)
