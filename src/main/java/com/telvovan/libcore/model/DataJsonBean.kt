package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * String类型的json字符串的返回
 */
data class DataJsonBean(val data: String? = null)  : BaseBean()
