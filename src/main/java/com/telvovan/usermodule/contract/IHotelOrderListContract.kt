/*
 * Pairs a view and presenter for a paged hotel order list that can also confirm orders and check
 * whether an order can be cancelled. Order ids here are Int rather than Long.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.OrderBean

interface IHotelOrderListContract {

    interface IHotelOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)
        fun confirmOrderSuccess(position: Int)
        fun getOrderListSuccess(isRefresh: Boolean, t: List<OrderBean>?)
        fun getOrderListFailed()
        /**
         * Answers checkAbleCancelOrder with the same position and order id, plus a message to
         * show.
         */
        fun ableCancelOrder(position: Int, orderId: Int, errorMsg: String)
    }

    interface IHotelOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)
        fun cancelOrder(position: Int, orderId: Int)
        fun confirmOrder(position: Int, orderId: Int)
        fun checkAbleCancelOrder(position: Int, orderId: Int)
    }

}
