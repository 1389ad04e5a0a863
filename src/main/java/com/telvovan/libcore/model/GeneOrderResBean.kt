/*
 * Carries a single GeneOrderVo as data, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class GeneOrderResBean(
    val data: GeneOrderVo
) : BaseBean()
