/*
 * Contract for the custom tour order detail screen: load an order by Long id and cancel it, one
 * callback for each.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CustomTourOrderVO

interface ITravelOrderDetailContract {

    interface ITravelOrderDetailView : IBaseView {
        fun cancelOrderSuccess()
        fun getOrderDetailSuccess(customTourOrderVO: CustomTourOrderVO)

    }

    interface ITravelOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
        fun cancelOrder(orderId: Long)

    }
}
