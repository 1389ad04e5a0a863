/*
 * Carries a list of GeneDetectionPackageVo items as data, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class GeneDetectionPackageResBean(
    val data: List<GeneDetectionPackageVo>
) : BaseBean()
