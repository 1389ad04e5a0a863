package com.telvovan.libcore.model

/**
 * 下预约单入参
 */
data class CoffeeOrderCreateVO(
        //预约单据类型
        val brand: String?,
        //优惠券code
        val couponCode: String?,
        //用户地址id
        val addressId: Int?,
        //	配送费用
        val deliveryCost: Double?
)
