/*
 * Paged presenter and view interfaces for ScenicBean entries filtered by nullable city and name
 * strings. isRefresh appears on both the request and the success callback, and a failure reports
 * no details.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.ScenicBean

interface IScenicListContract {
    interface IScenicListPresenter {
        fun reqScenicList(isRefresh: Boolean, page: Int, scenicCity: String?, scenicName: String?)
    }

    interface IScenicListView : IBaseView {
        fun getScenicListSuccess(isRefresh: Boolean, datas: List<ScenicBean>?)

        fun getScenicListFailed()
    }
}
