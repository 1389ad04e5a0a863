/*
 * Loads, activates and cancels experience-voucher orders for a view. Each request method builds a
 * service with RetrofitUtils, composes LifyCyclerTransformer with the view, and passes emitted
 * values to a matching view callback. Only an onNext handler is given, so the view hears only
 * about emitted values. The view is attached on the CREATE lifecycle event and detached on
 * DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IExperienceOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * description: 体验券订单详情P层
 */
class ExperienceOrderDetailPresenterImpl(view: IExperienceOrderDetailContract.IExperienceOrderDetailView) : BasePresenter<IExperienceOrderDetailContract.IExperienceOrderDetailView>(view), IExperienceOrderDetailContract.IExperienceOrderDetailPresenter {
    /**
     * Uses the libcore server API, not the user module one. map unwraps the response's data field,
     * and a null link becomes an empty string before it reaches getThirdUrlSuccess.
     */
    override fun getActivateUrl(orderId: Long) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .getExperienceActivateUrl(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map{it.data}
                .subscribeWithListener(bView.context){
                    // Any outcome other than an emitted value is left to subscribeWithListener,
                    // since no other handler is registered here.
                    onNext {
                        bView?.getThirdUrlSuccess(it ?: "")
                    }
                }
    }

    /**
     * Unwraps data like getActivateUrl, but passes it to getOrderDetailSuccess with no null
     * fallback.
     */
    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getExpPrivilegeOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.getOrderDetailSuccess(it)
                    }
                }
    }

    /**
     * There is no map step, so the cancel response body is never read. Any emitted value just
     * triggers cancelOrderSuccess.
     */
    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelExpPrivilegeOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.cancelOrderSuccess()
                    }
                }
    }

    /**
     * Runs on the CREATE lifecycle event, so the view is attached before any request result is
     * delivered to bView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Runs on DESTROY and pairs with bindView. onUnsubscribe is called before detachView, so
     * subscription cleanup runs while the view is still attached.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
