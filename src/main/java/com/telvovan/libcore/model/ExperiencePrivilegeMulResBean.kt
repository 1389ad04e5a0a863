package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 体验专享 多个商品
 */
data class ExperiencePrivilegeMulResBean(val data: List<ExperiencePrivilegeVo>) : BaseBean()
