/*
 * Response type extending BaseBean whose data field carries a list of HotelCityVO records.
 */
package com.telvovan.hotelmodule.net

import com.telvovan.hotelmodule.model.HotelCityVO
import com.telvovan.libcore.net.base.BaseBean

data class HotelCityResBean(
        val data: List<HotelCityVO>
) : BaseBean()
