/*
 * Wraps a response whose data field is a non-null list of BookerBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class MulBookerResBean(
        val data: List<BookerBean>) : BaseBean()
