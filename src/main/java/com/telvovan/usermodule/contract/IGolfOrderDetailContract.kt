/*
 * Golf order detail contract: the presenter loads or cancels an order by id, and the view receives
 * the GolfOrderVO or a cancel notice.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.GolfOrderVO

interface IGolfOrderDetailContract {
    interface IGolfOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)
    }

    interface IGolfOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: GolfOrderVO)
        fun cancelOrderSuccess()
    }
}
