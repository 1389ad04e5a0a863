/*
 * Drive order detail contract: the presenter loads an order by Long id, and the view receives the
 * CarTravelOrderVo; no cancel path exists.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CarTravelOrderVo

interface IDriveOrderDetailContract {
    interface IDriveOrderDetailPresenter {
        fun getOrderDetail(orderId: Long)
    }


    interface IDriveOrderDetailView : IBaseView {
        fun getOrderDetailSuccess(orderBean: CarTravelOrderVo)
    }
}
