/*
 * Declares how a manual order detail screen and its presenter talk: loading and cancelling by a
 * Long order id, with one success callback each.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ManualOrderVO

interface IManualOrderDetailContract {

    interface IManualOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(manualOrderVO: ManualOrderVO)

        fun cancelOrderSuccess()
    }

    interface IManualOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)
    }
}
