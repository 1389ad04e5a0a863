/*
 * Contract for the replacement card order detail screen: load by Long order id, whose result may
 * be null, and cancel.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.ReplaceCardOrderVO

interface IReplacementOrderDetailContract {

    interface IReplacementOrderDetailView : IBaseView {

        fun getOrderDetailSuccess(replaceCardOrderVO: ReplaceCardOrderVO?)

        fun cancelOrderSuccess()
    }

    interface IReplacementOrderDetailPresenter {

        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)
    }
}
