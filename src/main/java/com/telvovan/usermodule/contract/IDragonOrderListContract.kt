/*
 * Pairs a view and presenter for a paged Dragon order list. The presenter loads pages or cancels
 * an order, and the result comes back through the view callbacks, keyed by list position.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.DragonOrderVo

interface IDragonOrderListContract {

    interface IDragonOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)

        fun getOrderListSuccess(isRefresh: Boolean, t: List<DragonOrderVo>?)
        fun getOrderListFailed()

    }

    interface IDragonOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)

        fun cancelOrder(position: Int, orderId: Long)

    }

}
