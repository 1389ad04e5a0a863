package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 洗车
 */
class MulCarCleanResVO(val data: List<CarCleanVO>) : BaseBean()
