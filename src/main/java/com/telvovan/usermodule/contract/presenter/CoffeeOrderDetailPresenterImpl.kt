/*
 * Fetches and cancels coffee orders for an order-detail screen. Both requests create the server
 * API with RetrofitUtils and compose a LifyCyclerTransformer built from the view. Both subscribe
 * with the view's context and register only an onNext handler. The detail result is unwrapped to
 * its data field before reaching getOrderDetailSuccess. The presenter attaches on CREATE and, on
 * DESTROY, drops subscriptions before detaching.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ICoffeeOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class CoffeeOrderDetailPresenterImpl(view: ICoffeeOrderDetailContract.ICoffeeOrderDetailView) : BasePresenter<ICoffeeOrderDetailContract.ICoffeeOrderDetailView>(view), ICoffeeOrderDetailContract.ICoffeeOrderDetailPresenter {
    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getCoffeeOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    /**
     * The response body is not read: any emission from cancelCoffeeOrder triggers
     * cancelOrderSuccess with no arguments.
     */
    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelCoffeeOrder(orderId)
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
        onUnsubscribe()
        detachView()
    }
}
