package com.telvovan.usermodule.model

/**
 * @description 确认订单传参
 */
data class VideoVIPOrderConfirmBean(val goodsId: Long, val rechargeAccount: String?, val couponCode: String?)
