/*
 * Presenter and view interfaces for an airport lookup by city and name, and for a paged
 * CipGoodsBean list requested by aCode, page and an optional cipType. Only the goods list has a
 * failure callback, and it carries isRefresh.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.AirportBean
import com.telvovan.thirdaccessmodule.model.CipGoodsBean

interface ICipGoodsListContract {
    interface ICipGoodsListView : IBaseView {
        fun getAirPortsSuccess(list: MutableList<AirportBean>?)
        fun getListSuccess(isRefresh: Boolean, list: MutableList<CipGoodsBean>?)
        fun getListFailed()
    }

    interface ICipGoodsListPresenter {
        fun getAirportsList(city: String?, airportName: String?)
        fun getCipGoodsList(isRefresh: Boolean, aCode: String?, page: Int, cipType: Int?)
    }
}
