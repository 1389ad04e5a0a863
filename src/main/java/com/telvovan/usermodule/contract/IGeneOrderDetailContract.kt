/*
 * Gene order detail contract: the presenter loads or cancels an order by Long id, and the view
 * receives the GeneOrderVo or a cancel notice.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.GeneOrderVo

interface IGeneOrderDetailContract {
    interface IGeneOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
        fun cancelOrder(orderId: Long)
    }


    interface IGeneOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: GeneOrderVo)
        fun cancelOrderSuccess()
    }
}
