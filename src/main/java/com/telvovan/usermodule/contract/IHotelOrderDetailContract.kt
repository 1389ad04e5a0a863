/*
 * Pairs a view and a presenter interface for one hotel order's detail screen: presenter calls take
 * an Int order id, and the view gets a callback for each outcome.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.OrderBean

interface IHotelOrderDetailContract {

    interface IHotelOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: OrderBean?)

        /**
         * The cancel check reports back as a message string, not as a yes/no flag.
         */
        fun ableCancelOrder(errorMsg: String)

        fun cancelOrderSuccess()

        fun confirmOrderSuccess()
    }

    interface IHotelOrderDetailPresenter {
        fun getOrderDetail(orderId: Int)

        fun checkAbleCancelOrder(orderId: Int)

        fun cancelOrder(orderId: Int)

        fun confirmOrder(orderId: Int)
    }
}
