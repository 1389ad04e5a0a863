/*
 * Response bean extending BaseBean whose payload is a nullable BookerBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class BookerResBean(
        val data: BookerBean?
) : BaseBean()
