/*
 * Contract for the privilege order detail screen: load an order by Long id and cancel it, one
 * callback for each.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.PrivilegeWxhOrderVO

interface IWxhOrderDetailContract {

    interface IWxhOrderDetailView : IBaseView {

        fun getOrderDetailSuccess(privilegeWxhOrderVO: PrivilegeWxhOrderVO)

        fun cancelOrderSuccess()
    }

    interface IWxhOrderDetailPresenter {

        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)
    }
}
