package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 用途：我的订单列表
 */
class MulDragonOrderResBean(val data: List<DragonOrderVo>) : BaseBean()
