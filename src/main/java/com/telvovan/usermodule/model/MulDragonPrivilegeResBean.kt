package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 用途：我的权益券列表
 */
data class MulDragonPrivilegeResBean(val data: List<DragonPrivilegePackageVo>) : BaseBean()
