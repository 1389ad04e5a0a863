/*
 * CIP order detail contract: the presenter loads or cancels an order by id, and the view receives
 * the DragonCipOrderVo or a cancel callback.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.DragonCipOrderVo

interface ICipOrderDetailContract {

    interface ICipOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(data: DragonCipOrderVo)

        fun cancelOrderSuccess()
    }

    interface ICipOrderDetailPresenter {
        fun getOrderDetail(id: Long)

        fun cancelOrder(id: Long)
    }
}
