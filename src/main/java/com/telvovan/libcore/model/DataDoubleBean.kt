package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * Double类型的请求返回
 */
data class DataDoubleBean(
    val data: Double? = null
):BaseBean()
