/*
 * Pairs a view that receives hot and full city lists with a presenter that starts fetching store
 * cities.
 */
package com.telvovan.blackcard.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CityBean

interface ICitySelectContract {
    interface ICitySelectView : IBaseView {
        fun getStoreCitySuccess(hotCityList : List<CityBean>, cityList: List<CityBean>)
    }

    interface ICitySelectPresenter {
        fun getStoreCity()
    }

}
