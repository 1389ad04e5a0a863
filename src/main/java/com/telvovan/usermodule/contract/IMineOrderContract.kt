/*
 * Defines the order list screen and its presenter: paged list loading with a refresh flag, plus
 * per-row cancel, confirm, delete, hotel cancel checks and fetching a detail URL.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.StandardBizOrderVO

interface IMineOrderContract {

    interface IMineOrderView : IBaseView {
        fun getOrderListSuccess(isRefresh: Boolean, t: List<StandardBizOrderVO>?)

        fun getOrderListFailed()

        /**
         * These callbacks take the same position that was passed into the matching presenter call,
         * so each result can be tied back to one list row.
         */
        fun cancelOrderSuccess(position: Int)

        fun confirmOrderSuccess(position: Int)

        fun delOrderSuccess(position: Int)

        /**
         * Returns the row position and order id along with the cancel check's message.
         */
        fun ableCancelOrder(position: Int, orderId: Long, errorMsg: String)

        fun getDragonV2OrderDetailUrlSuccess(dragonV2Url: String)
    }

    interface IMineOrderPresenter {
        fun getOrderList(isRefresh: Boolean, orderType: Int, page: Int)

        fun cancelOrder(position: Int, orderId: Long, orderType: Int)

        fun confirmOrder(position: Int, orderId: Long)

        fun delOrder(position: Int, orderId: Long, orderType: Int)

        fun checkAbleCancelHotelOrder(position: Int, orderId: Long)

        fun getDragonV2OrderDetailurl(eventCode: String, orderNo: String?)
    }
}
