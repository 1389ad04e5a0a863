package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 鲜花
 */
data class MulFlowersOrderResBean(val data: List<FlowersOrderBean>?) : BaseBean()
