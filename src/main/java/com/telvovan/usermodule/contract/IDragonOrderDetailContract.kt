/*
 * Dragon order detail contract: the presenter loads or cancels an order by id and fetches a URL.
 * The view receives the DragonOrderVo, a cancel notice or the URL to open.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.DragonOrderVo

interface IDragonOrderDetailContract {
    interface IDragonOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
        fun cancelOrder(orderId: Long)
        fun getDragonUrl()
    }

    interface IDragonOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: DragonOrderVo)
        fun cancelOrderSuccess()
        fun gotoDragonUrl(url: String)
    }
}
