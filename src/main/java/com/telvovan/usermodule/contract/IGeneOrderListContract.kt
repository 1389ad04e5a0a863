/*
 * Pairs a view and presenter for a paged gene order list. The presenter loads pages or cancels by
 * Long id, and the view is told by list position.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.GeneOrderVo

interface IGeneOrderListContract {

    interface IGeneOrderListView : IBaseView {
        fun cancelOrderSuccess(position: Int)

        fun getOrderListSuccess(isRefresh: Boolean, t: List<GeneOrderVo>?)
        fun getOrderListFailed()

    }

    interface IGeneOrderListPresenter {
        fun getOrderList(isRefresh: Boolean, page: Int)

        fun cancelOrder(position: Int, orderId: Long)

    }

}
