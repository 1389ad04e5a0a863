package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 景点门票
 */
data class MulScenicResBean(val data: List<ScenicBean>) : BaseBean()
