/*
 * Loads and cancels a golf order for its view through the user module server API. Both requests
 * create the service from RetrofitUtils, compose it with LifyCyclerTransformer(bView) and
 * subscribe via subscribeWithListener, with onNext forwarding to the view. bindView and unbindView
 * are annotated for the CREATE and DESTROY lifecycle events, attaching the view first and later
 * dropping subscriptions before detachView.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IGolfOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class GolfOrderDetailPresenterImpl(view: IGolfOrderDetailContract.IGolfOrderDetailView)
    : BasePresenter<IGolfOrderDetailContract.IGolfOrderDetailView>(view), IGolfOrderDetailContract.IGolfOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getGolfOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }

        subscribeWithListener(observable, bView.context) {
            onNext {
                // If bView is null when the result arrives, the safe call skips the callback.
                bView?.getOrderDetailSuccess(it)
            }
        }
    }

    override fun cancelOrder(orderId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelGolfOrder(orderId)
                .compose(LifyCyclerTransformer(bView))

        subscribeWithListener(observable, bView.context) {
            // The cancel result is not mapped and its value goes unused; only the arrival of
            // onNext is reported.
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
