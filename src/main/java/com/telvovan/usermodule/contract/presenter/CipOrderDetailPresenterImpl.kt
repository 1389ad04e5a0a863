/*
 * Fetches and cancels CIP orders for an order-detail screen. Both requests create the server API
 * with RetrofitUtils and compose a LifyCyclerTransformer built from the view. Both subscribe with
 * the view's context. Success is reported through getOrderDetailSuccess with the unwrapped data,
 * or through cancelOrderSuccess. The presenter attaches on CREATE and detaches on DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ICipOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class CipOrderDetailPresenterImpl(view: ICipOrderDetailContract.ICipOrderDetailView) : BasePresenter<ICipOrderDetailContract.ICipOrderDetailView>(view), ICipOrderDetailContract.ICipOrderDetailPresenter {
    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getCipOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    /**
     * No map step here: the view's cancel callback takes no argument, so any emitted response is
     * treated as a completed cancellation.
     */
    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelCipOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.cancelOrderSuccess()
                    }
                }
    }


    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are released first, then the view is detached.
        onUnsubscribe()
        detachView()
    }
}
