/*
 * Loads and cancels a video VIP order, following the same request pattern as the travel order
 * presenter but calling getVideoVIPOrderDetail and cancelVideoVIPOrder. Each request composes
 * LifyCyclerTransformer over bView and subscribes with only an onNext handler. That handler
 * forwards to the view through a safe call. bindView and unbindView run on CREATE and DESTROY, and
 * on DESTROY subscriptions are ended before the view is detached.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IVideoVIPOrderDetailContract.IVideoVIPOrderDetailPresenter
import com.telvovan.usermodule.contract.IVideoVIPOrderDetailContract.IVideoVIPOrderDetailView
import com.telvovan.usermodule.net.IUserModuleServerApi

class VideoVIPOrderDetailPresenterImpl(view: IVideoVIPOrderDetailView) :
        BasePresenter<IVideoVIPOrderDetailView>(view), IVideoVIPOrderDetailPresenter {
    override fun getOrderDetail(orderId: Long) {
        // Only the data field of the reply reaches onNext and, from there, getOrderDetailSuccess.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getVideoVIPOrderDetail(orderId)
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
                .cancelVideoVIPOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    // The cancel reply is not mapped or read, so the arrival of onNext alone
                    // triggers cancelOrderSuccess.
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
