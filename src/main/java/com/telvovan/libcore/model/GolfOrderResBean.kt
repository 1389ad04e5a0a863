package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 获取下单数据
 */

data class GolfOrderResBean (val data: GolfOrderVO) : BaseBean()
