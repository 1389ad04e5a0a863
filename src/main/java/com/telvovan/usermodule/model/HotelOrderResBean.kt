/*
 * Extends BaseBean with a non-null data list of OrderBean items.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class HotelOrderResBean(val data: List<OrderBean>) : BaseBean()
