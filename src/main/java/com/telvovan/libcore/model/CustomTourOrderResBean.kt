/*
 * Pairs a BaseBean response with the CustomTourOrderVO carried in data.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class CustomTourOrderResBean(
        val data: CustomTourOrderVO
):BaseBean()
