/*
 * Pairs a view and presenter for a paged replacement card order list. Loading reports success or
 * failure, and cancelling reports the list position of the order.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.ReplaceCardOrderVO

interface IReplacementOrderListContract {

    interface IReplacementOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)

        fun getOrderListSuccess(isRefresh: Boolean, t: List<ReplaceCardOrderVO>?)
        fun getOrderListFailed()
    }

    interface IReplacementOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)
        fun cancelOrder(position: Int, orderId: Long)
    }

}
