package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 精选
 */
data class MulFeaturedResBean(val data: List<CullingVO>) : BaseBean()
