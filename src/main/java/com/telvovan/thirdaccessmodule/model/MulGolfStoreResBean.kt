package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 门店
 */
data class MulGolfStoreResBean(val data: List<GolfStoreDo>) : BaseBean()
