/*
 * Pairs a view and presenter for a paged experience privilege order list. Loading reports success
 * or failure, and cancelling reports the list position of the order.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ExpPrivilegeOrderVO

interface IExperienceOrderListContract {

    interface IExperienceOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)

        fun getOrderListSuccess(isRefresh: Boolean, t: List<ExpPrivilegeOrderVO>?)
        fun getOrderListFailed()
    }

    interface IExperienceOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)
        fun cancelOrder(position: Int, orderId: Long)
    }

}
