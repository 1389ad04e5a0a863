/*
 * Defines the city-list contract: the presenter asks for a page by city name, and the view gets
 * the result, tagged as a refresh or not, or a failure.
 */
package com.telvovan.hotelmodule.contract

import com.telvovan.hotelmodule.model.HotelCityVO
import com.telvovan.libcore.base.IBaseView

interface IHotelCityListContract {
    interface IHotelCityListView : IBaseView{
        fun getHotelCityListSuccess(isRefresh: Boolean, t: List<HotelCityVO>?)
        fun getHotelCityListFailed()
    }
    interface IHotelCityListPresenter{
        fun getHotelCityList(isRefresh: Boolean, cityName: String?, page: Int)
    }
}
