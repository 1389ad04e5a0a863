/*
 * Drives a manual order detail view with two requests built by RetrofitUtils on
 * IUserModuleServerApi and composed with a LifyCyclerTransformer holding the view. attachView runs
 * on CREATE, and onUnsubscribe then detachView run on DESTROY. Results go through
 * subscribeWithListener, and only success callbacks are set here.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.ManualOrderResBean
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IManualOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ManualOrderDetailPresenterImpl(view: IManualOrderDetailContract.IManualOrderDetailView): BasePresenter<IManualOrderDetailContract.IManualOrderDetailView>(view), IManualOrderDetailContract.IManualOrderDetailPresenter {
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }

    override fun getOrderDetail(orderId: Long) {
        // The map step runs after the transformer and turns the ManualOrderResBean into its
        // ManualOrderVO through ManualOrderExtractor, so the view receives only the data part.
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).getManualOrderDetail(orderId)
                .compose(LifyCyclerTransformer<ManualOrderResBean>(bView))
                .map(ManualOrderExtractor)
        subscribeWithListener(observable, bView.context) {
            setOnNextAction { vo -> bView?.getOrderDetailSuccess(vo) }
        }
    }

    override fun cancelOrder(orderId: Long) {
        // Only success calls back into the view, because no error action is set in this block.
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).cancelManualOrder(orderId).compose(LifyCyclerTransformer<BaseBean>(bView))

        subscribeWithListener(observable, bView.context) {
            setOnNextAction { bView?.cancelOrderSuccess() }
        }
    }
}
