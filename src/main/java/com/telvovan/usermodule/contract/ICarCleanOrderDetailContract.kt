/*
 * Car-clean order detail contract: the presenter loads or cancels an order by Long id, and the
 * view receives the CarCleanOrderVO or a cancel notice.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.CarCleanOrderVO

interface ICarCleanOrderDetailContract {
    interface ICarCleanOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(data: CarCleanOrderVO)

        fun cancelOrderSuccess()
    }


    interface ICarCleanOrderDetailPresenter {
        fun getOrderDetail(id: Long)

        fun cancelOrder(id: Long)
    }
}
