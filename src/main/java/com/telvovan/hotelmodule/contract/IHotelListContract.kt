/*
 * Defines the hotel-list contract: the presenter asks for a page by hotel name, and the view gets
 * the page, tagged as a refresh or not, or a failure.
 */
package com.telvovan.hotelmodule.contract

import com.telvovan.hotelmodule.model.HotelListVO
import com.telvovan.libcore.base.IBaseView

class IHotelListContract {
    interface IHotelListView : IBaseView{
        fun getHotelListSuccess(isRefresh: Boolean, t: List<HotelListVO>?)
        fun getHotelListFailed()
    }
    interface IHotelListPresenter{
        fun getHotelList(isRefresh: Boolean, hotelName: String?, page: Int)
    }
}
