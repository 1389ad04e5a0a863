/*
 * Contract for a paged order list: the refresh flag passes from the request to the success
 * callback, alongside a separate failure callback.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.StandardBizOrderVO

interface IOrderListContract {

    interface IOrderListView : IBaseView {
        fun getOrderListSuccess(isRefresh: Boolean, t: List<StandardBizOrderVO>?)
        fun getOrderListFailed()
    }

    interface IOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)
    }
}
