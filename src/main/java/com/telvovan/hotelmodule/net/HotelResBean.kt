/*
 * Response type extending BaseBean whose data field carries a list of HotelListVO rows.
 */
package com.telvovan.hotelmodule.net

import com.telvovan.hotelmodule.model.HotelListVO
import com.telvovan.libcore.net.base.BaseBean

data class HotelResBean(
        val data: List<HotelListVO>
) : BaseBean()
