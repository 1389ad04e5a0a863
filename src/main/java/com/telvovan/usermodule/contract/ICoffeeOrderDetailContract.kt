/*
 * Coffee order detail contract: the presenter fetches or cancels an order by Long id, and the view
 * receives the CoffeeOrderVO or a cancel notice.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CoffeeOrderVO

interface ICoffeeOrderDetailContract {
    interface ICoffeeOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
        fun cancelOrder(orderId: Long)
    }


    interface ICoffeeOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: CoffeeOrderVO)
        fun cancelOrderSuccess()
    }
}
