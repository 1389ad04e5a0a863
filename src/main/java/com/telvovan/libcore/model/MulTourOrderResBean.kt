/*
 * Wraps a response whose data field is a non-null list of CustomTourOrderVO.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class MulTourOrderResBean(
        val data: List<CustomTourOrderVO>
) : BaseBean()
