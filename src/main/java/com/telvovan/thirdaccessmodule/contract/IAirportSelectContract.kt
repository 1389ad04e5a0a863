/*
 * Presenter and view interfaces for loading an airport list. The request and its success callback
 * both carry an isForLocate flag, and the city, name and sort filters may be null.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.AirportBean

interface IAirportSelectContract {
    interface IAirportSelectPresenter {
        fun reqAirportList(isForLocate: Boolean, city: String?, airportName: String?, sortType: Int?)
    }

    interface IAirportSelectView : IBaseView {
        fun reqAirportListSuccess(isForLocate: Boolean, list: List<AirportBean>?)
        fun reqListFailed()
    }
}
