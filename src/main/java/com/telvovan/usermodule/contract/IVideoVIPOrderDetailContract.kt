/*
 * Contract for the video VIP order detail screen: load an order by Long id and cancel it, one
 * callback for each.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.VideoVIPOrderVO

interface IVideoVIPOrderDetailContract {

    interface IVideoVIPOrderDetailView : IBaseView {

        fun getOrderDetailSuccess(videoVIPOrderVO: VideoVIPOrderVO)

        fun cancelOrderSuccess()
    }

    interface IVideoVIPOrderDetailPresenter {

        fun getOrderDetail(orderId: Long)

        fun cancelOrder(orderId: Long)
    }
}
