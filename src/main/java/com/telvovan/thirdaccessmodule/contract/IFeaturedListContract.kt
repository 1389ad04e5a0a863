/*
 * Paged presenter and view interfaces for CullingVO entries with no filters. The request and the
 * success callback both carry isRefresh, and a failure reports no details.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.CullingVO

interface IFeaturedListContract {
    interface IFeaturedListView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: MutableList<CullingVO>?)
        fun getListFailed()
    }

    interface IFeaturedListPersenter {
        fun getFeaturedList(isRefresh: Boolean, page: Int)
    }
}
