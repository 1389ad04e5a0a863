/*
 * Contract for the scenic ticket order detail screen: load an order by Long id and cancel it, one
 * callback for each.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.ScenicOrderVo

interface IScenicOrderDetailContract {

    interface IScenicOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(scenicOrderVo: ScenicOrderVo)

        fun cancelOrderSuccess()

    }

    interface IScenicOrderDetailPresenterImpl {
        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)

    }
}
