/*
 * Presenter for an order detail screen: it loads a flowers order by id and cancels an order, each
 * through a service created from RetrofitUtils for IUserModuleServerApi. Both requests pass
 * through a LifyCyclerTransformer built from the view, then subscribe with a listener whose onNext
 * hands the result to the view. The annotated bindView and unbindView run on the CREATE and
 * DESTROY lifecycle events: the first attaches the view, the second unsubscribes and then detaches
 * it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IFlowersOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class FlowersOrderDetailPresenterImpl(view: IFlowersOrderDetailContract.IFlowersOrderDetailView) :
        BasePresenter<IFlowersOrderDetailContract.IFlowersOrderDetailView>(view),
        IFlowersOrderDetailContract.IFlowersOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        with(RetrofitUtils.createService(IUserModuleServerApi::class.java)) {
            // The response's data field is unwrapped before the subscription, so
            // getOrderDetailSuccess receives only the payload.
            getFlowersOrderDetail(orderId)
                    .compose(LifyCyclerTransformer(bView))
                    .map { it.data }
                    .subscribeWithListener(bView.context) {
                        onNext {
                            bView?.getOrderDetailSuccess(it)
                        }
                    }
        }
    }

    override fun cancelOrder(orderId: Long) {
        with(RetrofitUtils.createService(IUserModuleServerApi::class.java)) {
            // Only the arrival of a response matters here; its body is not passed on to the view.
            cancelFlowersOrder(orderId)
                    .compose(LifyCyclerTransformer<BaseBean>(bView))
                    .subscribeWithListener(bView.context) {
                        onNext {
                            bView?.cancelOrderSuccess()
                        }
                    }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
