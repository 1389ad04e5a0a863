/*
 * Loads and cancels a gene order for its view through the user module server API. Each request
 * builds the service from RetrofitUtils, composes it with LifyCyclerTransformer(bView) and
 * subscribes through subscribeWithListener, whose onNext hands the result to the view. bindView
 * and unbindView are annotated for the CREATE and DESTROY lifecycle events, which attach the view
 * and later drop subscriptions before detaching it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IGeneOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class GeneOrderDetailPresenterImpl(view: IGeneOrderDetailContract.IGeneOrderDetailView)
    : BasePresenter<IGeneOrderDetailContract.IGeneOrderDetailView>(view), IGeneOrderDetailContract.IGeneOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getGeneOrderDetail(orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }

        subscribeWithListener(observable, bView.context) {
            onNext {
                // The safe call skips the callback if bView is null when the result arrives.
                bView?.getOrderDetailSuccess(it)
            }
        }
    }

    override fun cancelOrder(orderId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelGeneOrder(orderId)
                .compose(LifyCyclerTransformer(bView))

        subscribeWithListener(observable, bView.context) {
            // The cancel response is not mapped and its value is unused; the view is only told
            // that onNext fired.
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
