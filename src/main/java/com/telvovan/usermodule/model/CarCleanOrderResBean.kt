/*
 * Response wrapper whose data field holds one car-clean order object.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class CarCleanOrderResBean(
    val data: CarCleanOrderVO
) : BaseBean()
