/*
 * Loads and cancels custom-tour orders for its view. Each request gets a service from
 * RetrofitUtils, wraps it with applyLoading, registers it with addSubscription and handles it with
 * an anonymous BaseSubscriber that calls into view. The view must be attached before either method
 * is called, since view.context is read while the subscriber is built.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.CustomTourOrderVO
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.ITravelOrderListContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * Description: 定制游零售订单列表判断逻辑层
 */

class TravelOrderListPresenterImpl: BasePresenter<ITravelOrderListContract.ITravelOrderListView>(), ITravelOrderListContract.ITravelOrderListPresenter {

    /**
     * On success the same position is handed back so the view can update that row. Failures are
     * not overridden here.
     */
    override fun cancelOrder(position: Int, orderId: Long) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelTravelOrder(orderId)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(view.context){
                    override fun onNext(t: BaseBean?) {
                        onCancelled(t)
                    }

                    private fun onCancelled(t: BaseBean?){
                        view.cancelOrderSuccess(position)
                    }
                }))
    }

    /**
     * Requests the given page of ten orders. isRefresh is never sent to the server and only
     * travels back to the view.
     */
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getTravelOrderList(page, 10)
                .compose(applyLoading())
                .map { it.data }
                .subscribe(object : BaseSubscriber<List<CustomTourOrderVO>>(view.context){
                    override fun onNext(t: List<CustomTourOrderVO>?) {
                        onOrderList(t)
                    }

                    // Null data gives no view call, neither success nor failure.
                    private fun onOrderList(t: List<CustomTourOrderVO>?){
                        if(t != null){
                            view.getOrderListSuccess(isRefresh, t)
                        }
                    }

                    // The base handling runs before the view is told that loading failed.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.getOrderListFailed()
                    }
                }))
    }
}
