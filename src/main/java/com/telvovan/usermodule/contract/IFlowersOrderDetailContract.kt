/*
 * Flowers order detail contract: the presenter fetches or cancels an order by Long id, and the
 * view receives the FlowersOrderBean or a cancel notice.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.FlowersOrderBean

interface IFlowersOrderDetailContract {
    interface IFlowersOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
        fun cancelOrder(orderId: Long)
    }

    interface IFlowersOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: FlowersOrderBean)
        fun cancelOrderSuccess()
    }
}
