/*
 * Loads and cancels a travel order and passes the results back to the view through its success
 * callbacks. Each request gets a service from RetrofitUtils, composes it with
 * LifyCyclerTransformer over bView, and subscribes with only an onNext handler. bindView and
 * unbindView are tagged for the CREATE and DESTROY lifecycle events. On DESTROY, subscriptions are
 * ended before the view is detached.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ITravelOrderDetailContract.ITravelOrderDetailPresenter
import com.telvovan.usermodule.contract.ITravelOrderDetailContract.ITravelOrderDetailView
import com.telvovan.usermodule.net.IUserModuleServerApi

class TravelOrderDetailPresenterImpl(view: ITravelOrderDetailView) :
        BasePresenter<ITravelOrderDetailView>(view), ITravelOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        // The reply wrapper is mapped to its data field, so onNext receives only the order detail.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getTravelOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelTravelOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    // There is no map here, because cancelOrderSuccess takes no arguments and the
                    // reply content is unused.
                    onNext {
                        bView?.cancelOrderSuccess()
                    }
                }
    }

    //<editor-fold desc="生命周期管理">>
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
    //</editor-fold>
}
