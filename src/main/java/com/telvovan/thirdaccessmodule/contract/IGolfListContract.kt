/*
 * Paged presenter and view interfaces for GolfStoreDo entries filtered by nullable city and store
 * strings. isRefresh appears on both the request and the success callback.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.GolfStoreDo

interface IGolfListContract {
    interface IGolfListView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: MutableList<GolfStoreDo>?)
        fun getListFailed()
    }

    interface IGolfListPresenter {
        fun getGolfList(isRefresh: Boolean, city: String?, store: String?, page: Int)
    }
}
