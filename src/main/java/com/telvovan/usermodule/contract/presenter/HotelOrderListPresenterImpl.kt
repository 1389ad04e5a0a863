/*
 * Drives the hotel order list screen: each method builds the user-module API service through
 * RetrofitUtils, sends one request, wraps it with applyLoading and registers the subscription with
 * addSubscription. Results come back through an anonymous BaseSubscriber that calls into the
 * attached view. A view must be attached before any method runs, because view.context is read
 * while the subscriber is created. Callers pass a list position with the order id, and the
 * position is handed straight back to the view on success so it can update the matching row.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.libcore.net.base.ErrorResponseException
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IHotelOrderListContract
import com.telvovan.usermodule.model.OrderBean
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * Description: 酒店零售订单列表判断逻辑层
 */

class HotelOrderListPresenterImpl: BasePresenter<IHotelOrderListContract.IHotelOrderListView>(), IHotelOrderListContract.IHotelOrderListPresenter {

    /**
     * Requests cancellation of orderId. Only a successful response reaches the view, and its body
     * is never inspected. Failures are not overridden here, so they go to BaseSubscriber's own
     * handling.
     */
    override fun cancelOrder(position: Int, orderId: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelOrder(orderId)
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
     * Fetches one page of ten orders. isRefresh is never sent to the server; it only travels back
     * to the view with the result.
     */
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getHotelOrderList(page, 10)
                .compose(applyLoading())
                .map { it.data }
                .subscribe(object : BaseSubscriber<List<OrderBean>>(view.context){
                    override fun onNext(t: List<OrderBean>?) {
                        onOrderList(t)
                    }

                    private fun onOrderList(t: List<OrderBean>?){
                        // A null data field produces no view call at all, neither success nor
                        // failure.
                        if(t != null){
                            view.getOrderListSuccess(isRefresh, t)
                        }
                    }

                    // The base handling runs first, then the view is told that loading failed.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.getOrderListFailed()
                    }
                }))
    }

    /**
     * Works like cancelOrder: the response body is ignored, and on success the position is
     * returned to the view.
     */
    override fun confirmOrder(position: Int, orderId: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .confirmOrder(orderId)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(view.context){
                    override fun onNext(t: BaseBean?) {
                        onConfirmed(t)
                    }

                    private fun onConfirmed(t: BaseBean?){
                        view.confirmOrderSuccess(position)
                    }
                }))
    }

    /**
     * Asks the server whether orderId may be cancelled, and answers through ableCancelOrder in
     * both outcomes. Success passes an empty message. A refusal passes the server's message, or
     * the cancel_order_after_11 string if that message is null.
     */
    override fun checkAbleCancelOrder(position: Int, orderId: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .checkOrderAbleCancel(orderId)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(view.context){
                    override fun onNext(t: BaseBean?) {
                        onChecked(t)
                    }

                    private fun onChecked(t: BaseBean?){
                        view.ableCancelOrder(position, orderId, "")
                    }

                    // Overrides onWrong without calling super, so BaseSubscriber's own onWrong
                    // handling is skipped and the refusal goes only to the view.
                    override fun onWrong(e: ErrorResponseException?) {
                        view.ableCancelOrder(position, orderId, e?.message
                                ?: context.resources.getString(R.string.cancel_order_after_11))
                    }
                }))
    }
}
