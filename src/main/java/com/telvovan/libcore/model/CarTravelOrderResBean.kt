/*
 * Wraps a single CarTravelOrderVo as the data payload of a BaseBean response.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class CarTravelOrderResBean(
        val data: CarTravelOrderVo
) : BaseBean()
