/*
 * Drives a hotel order detail view: each operation builds a request with RetrofitUtils on
 * IUserModuleServerApi, composes it with a LifyCyclerTransformer holding the view, and reports the
 * result through the view's callbacks. attachView runs on the CREATE lifecycle event, and
 * onUnsubscribe then detachView run on DESTROY. Order details are unwrapped by HotelOrderExtractor
 * and reach the view as null on failure, while the cancel check hands the view a message string in
 * both outcomes.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IHotelOrderDetailContract
import com.telvovan.usermodule.model.OrderBean
import com.telvovan.usermodule.model.OrderDetailResBean
import com.telvovan.usermodule.net.IUserModuleServerApi

class HotelOrderDetailPresenterImpl(view: IHotelOrderDetailContract.IHotelOrderDetailView) : BasePresenter<IHotelOrderDetailContract.IHotelOrderDetailView>(view), IHotelOrderDetailContract.IHotelOrderDetailPresenter {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }

    override fun checkAbleCancelOrder(orderId: Int) {
        // The view gets ableCancelOrder whether the check passes or fails: success sends an empty
        // string, and an error sends a reason text. If the error has no message and the view or
        // its context is null, the fallback chain also ends in an empty string, which is the same
        // text that success sends.
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).checkOrderAbleCancel(orderId).compose(LifyCyclerTransformer<BaseBean>(bView))
        subscribeWithListener(observable, bView.context, false) {
            setOnNextAction { bView?.ableCancelOrder("") }
            // without an error message the default text from resources is shown
            setOnErrorAction { bView?.ableCancelOrder(it?.message ?: bView?.context?.resources?.getString(R.string.cancel_order_after_11) ?: "") }
        }
    }

    override fun cancelOrder(orderId: Int) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).cancelOrder(orderId).compose(LifyCyclerTransformer<BaseBean>(bView))
        subscribeWithListener(observable, bView.context) {
            setOnNextAction { bView?.cancelOrderSuccess() }
        }
    }

    override fun confirmOrder(orderId: Int) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).confirmOrder(orderId).compose(LifyCyclerTransformer<BaseBean>(bView))
        subscribeWithListener(observable, bView.context) {
            setOnNextAction { bView?.confirmOrderSuccess() }
        }
    }

    override fun getOrderDetail(orderId: Int) {
        // Unlike the other calls, this one subscribes with its own BaseProgressSubscriber. wrong
        // runs the base handling first and then calls getOrderDetailSuccess with null, so the view
        // receives either an OrderBean or null.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).getOrderDetail(orderId).compose(LifyCyclerTransformer<OrderDetailResBean>(bView))
                .map(HotelOrderExtractor)
                .subscribe(object : BaseProgressSubscriber<OrderBean>(bView?.context){
                    override fun onNext(t: OrderBean) {
                        bView?.getOrderDetailSuccess(t)
                    }

                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.getOrderDetailSuccess(null)
                    }
                })

    }
}
