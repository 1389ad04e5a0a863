/*
 * Experience-privilege order contract: the presenter loads or cancels an order and asks for an
 * activation URL by order id. The view gets the ExpPrivilegeOrderVO, a cancel notice or the URL
 * string.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ExpPrivilegeOrderVO

interface IExperienceOrderDetailContract {
    interface IExperienceOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)

        fun getActivateUrl(orderId: Long)
    }

    interface IExperienceOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: ExpPrivilegeOrderVO)

        fun cancelOrderSuccess()

        fun getThirdUrlSuccess(thirdUrl: String)
    }
}
