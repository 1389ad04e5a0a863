/*
 * Wraps a response whose data field is a non-null list of GeneOrderVo.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class MulGeneOrderResBean(val data: List<GeneOrderVo>) : BaseBean()
