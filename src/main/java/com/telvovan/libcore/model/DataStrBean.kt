package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * String类型请求返回 data
 */
data class DataStrBean(val data: String? = null) : BaseBean()
