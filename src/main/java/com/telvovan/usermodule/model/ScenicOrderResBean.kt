package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * @description 景区门票订单(创建与详情)返回
 */
data class ScenicOrderResBean(val data: ScenicOrderVo) : BaseBean()
