/*
 * Pairs a view and presenter for a paged custom tour order list. The presenter loads pages or
 * cancels by Long id, and the view is told by list position.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CustomTourOrderVO

interface ITravelOrderListContract {

    interface ITravelOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)

        fun getOrderListSuccess(isRefresh: Boolean, t: List<CustomTourOrderVO>?)
        fun getOrderListFailed()

    }

    interface ITravelOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)

        fun cancelOrder(position: Int, orderId: Long)

    }

}
