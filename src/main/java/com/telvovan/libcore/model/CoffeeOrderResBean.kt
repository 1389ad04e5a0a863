package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 预约单结果数据Bean
 */
data class CoffeeOrderResBean(
        val data: CoffeeOrderVO
) : BaseBean()
