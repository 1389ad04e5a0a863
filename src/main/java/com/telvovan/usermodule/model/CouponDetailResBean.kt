package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 代金券分类详情数据
 */
data class CouponDetailResBean(val data: List<CouponDetailVo>) : BaseBean()
