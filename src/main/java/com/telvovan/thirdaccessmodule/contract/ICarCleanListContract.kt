/*
 * Presenter and view interfaces for loading CarCleanVO entries by city name. The result list may
 * be null, and there is no failure callback.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.CarCleanVO

interface ICarCleanListContract {
    interface ICarCleanListPresenter {
        fun getCarCleanList(cityName: String?)
    }

    interface ICarCleanListView : IBaseView {
        fun showCarCleanList(data: List<CarCleanVO>?)
    }
}
