/*
 * Loads and cancels a scenic order by its id for a view. Both calls create the user module
 * service, compose LifyCyclerTransformer with the view and subscribe through
 * subscribeWithListener, passing only successes on to the view. bindView and unbindView run on the
 * CREATE and DESTROY lifecycle events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IScenicOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ScenicOrderDetailPresenterImpl(view: IScenicOrderDetailContract.IScenicOrderDetailView) : BasePresenter<IScenicOrderDetailContract.IScenicOrderDetailView>(view), IScenicOrderDetailContract.IScenicOrderDetailPresenterImpl {

    override fun getOrderDetail(orderId: Long) {
        // Only the data field of the response reaches the view, so getOrderDetailSuccess gets the
        // order itself rather than the wrapper.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getScenicOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView!!.context){
                    onNextAction{
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    /**
     * Cancelling carries no data back: the view only hears cancelOrderSuccess once the call emits.
     */
    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelScenicOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context){
                    onNextAction{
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
        // Subscriptions are ended first, so requests still in flight do not report to a view that
        // is being detached.
        onUnsubscribe()
        detachView()
    }
}
