/*
 * Drives the card replacement order detail screen: it loads one order's detail and can cancel that
 * order, reporting each success to the view. Both requests go through the same service, lifecycle
 * transformer and listener-based subscription, and the view is attached on the create event and
 * released on destroy.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IReplacementOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * @desc 换卡订单详情页面逻辑层
 */
class ReplacementOrderDetailPresenterImpl(view: IReplacementOrderDetailContract.IReplacementOrderDetailView) :
        BasePresenter<IReplacementOrderDetailContract.IReplacementOrderDetailView>(view),
        IReplacementOrderDetailContract.IReplacementOrderDetailPresenter {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }


    /**
     * The response is unwrapped to its data field, which getOrderDetailSuccess receives.
     */
    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getReplacementOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    setOnNextAction {
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    /**
     * Unlike getOrderDetail, the response is not mapped, and the success callback ignores the
     * emitted value, so it only signals that the cancel call succeeded.
     */
    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelReplacementOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    setOnNextAction {
                        bView?.cancelOrderSuccess()
                    }
                }
    }


}
