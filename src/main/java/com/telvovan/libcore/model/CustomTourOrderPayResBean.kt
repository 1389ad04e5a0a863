/*
 * Pairs a BaseBean response with the custom tour order payment record in data.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class CustomTourOrderPayResBean(
        val data: CustomTourOrderPayVO
):BaseBean()
