/*
 * Response type extending BaseBean, whose data field holds a non-null GenePayRecordVo.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class GenePayResBean(val data: GenePayRecordVo) : BaseBean()
