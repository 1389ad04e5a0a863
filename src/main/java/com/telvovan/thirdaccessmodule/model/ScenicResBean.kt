package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 获取 景区列表
 */
data class ScenicResBean(val data: ScenicBean) : BaseBean()
