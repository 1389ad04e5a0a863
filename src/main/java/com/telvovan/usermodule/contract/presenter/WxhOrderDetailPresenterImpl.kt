/*
 * Fetches and cancels a single order by id through the user-module server API and reports results
 * back to the bound view. Each request is tied to the view's lifecycle through the transformer,
 * and only onNext is handled here. The view is attached on the CREATE event, and on DESTROY its
 * subscriptions are dropped and it is detached, so requests belong between those two events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.PrivilegeWxhOrderResBean
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IWxhOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * describe: 订单详情
 */
class WxhOrderDetailPresenterImpl (view: IWxhOrderDetailContract.IWxhOrderDetailView)
    : BasePresenter<IWxhOrderDetailContract.IWxhOrderDetailView>(view), IWxhOrderDetailContract.IWxhOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        // The response envelope is unwrapped with map, so the view receives only its data payload.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .getWxhOrderDetail(orderId)
            .compose(LifyCyclerTransformer<PrivilegeWxhOrderResBean>(bView))
            .map { it.data }
            .subscribeWithListener(bView.context) {
                onNext {
                    bView?.getOrderDetailSuccess(it)
                }
            }
    }

    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .cancelWxhOrder(orderId)
            .compose(LifyCyclerTransformer<BaseBean>(bView))
            .subscribeWithListener(bView.context) {
                onNext {
                    // Cancelling carries no payload back, so the view is only notified.
                    bView?.cancelOrderSuccess()
                }
            }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        // Teardown runs in reverse of setup: unsubscribe first, then detach.
        onUnsubscribe()
        detachView()
    }
}
