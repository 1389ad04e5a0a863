/*
 * Wraps one OrderBean as the data of a BaseBean response.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class OrderDetailResBean(
        val data: OrderBean
) : BaseBean()
