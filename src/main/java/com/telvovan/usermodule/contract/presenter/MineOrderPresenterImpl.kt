/*
 * Drives the user's order list screen: it loads pages of orders, checks whether an order may be
 * cancelled, cancels, confirms and deletes orders, and fetches a detail URL, reporting each result
 * back to the attached view. Every request follows one pattern: build a service from
 * RetrofitUtils, call one endpoint, compose LifyCyclerTransformer with bView, then subscribe and
 * call a view method on success. cancelOrder picks one of fifteen per-type cancel methods from a
 * numeric order type. The row position passed in is never sent to the server, only handed back to
 * the view with the result. The presenter is marked to attach on the CREATE lifecycle event and to
 * unsubscribe and detach on DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IMineOrderContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class MineOrderPresenterImpl(view: IMineOrderContract.IMineOrderView) : BasePresenter<IMineOrderContract.IMineOrderView>(view), IMineOrderContract.IMineOrderPresenter {

    /**
     * Asks the server whether the order may be cancelled and answers through ableCancelOrder in
     * both outcomes: an empty reason on success, an error text on failure. The id is narrowed with
     * toInt, which keeps only the low 32 bits, so ids must lie in Int range. bView!! throws if no
     * view is attached when this is called.
     */
    override fun checkAbleCancelHotelOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .checkOrderAbleCancel(orderId.toInt())
            .compose(LifyCyclerTransformer(bView))
            .subscribeWithListener(bView!!.context, false){
                onNext { bView?.ableCancelOrder(position, orderId, "") }
                // When the error carries no message, the cancel_order_after_11 string resource is
                // used instead; for example a failure whose message is null yields that resource
                // text, while one whose message is "x" yields "x".
                onError { bView?.ableCancelOrder(position, orderId, it?.message?: bView!!.context.resources.getString(R.string.cancel_order_after_11)) }
            }
    }

    // Dispatches to the cancel request matching the order type
    override fun cancelOrder(position: Int, orderId: Long, orderType: Int) {
        // A type not listed, such as 4, 7 or 11, matches no branch: no request is sent and the
        // view gets no callback. Each listed type maps to exactly one method, e.g. 22 goes to
        // cancelCarCleanOrder and 21 to cancelVideoVIPOrder; the order of the branches has no
        // effect.
        when(orderType) {
            1 -> {
                cancelHotelOrder(position, orderId)
            }

            2 -> {
                cancelReplacementOrder(position, orderId)
            }

            6 -> {
                cancelGeneOrder(position, orderId)
            }

            8 -> {
                cancelExpPrivilegeOrder(position, orderId)
            }

            5 -> {
                cancelDragonOrder(position, orderId)
            }

            3 -> {
                cancelTravelOrder(position, orderId)
            }

            9 -> {
                cancelWxhOrder(position, orderId)
            }

            10 -> {
                cancelManualOrder(position, orderId)
            }

            12 -> {
                cancelScenicOrder(position, orderId)
            }

            13 -> {
                cancelGolfOrder(position, orderId)
            }

            19 -> {
                cancelFlowersOrder(position, orderId)
            }

            20 -> {
                cancelCoffeeOrder(position, orderId)
            }

            16 -> {
                cancelCipOrder(position, orderId)
            }

            22-> {
                cancelCarCleanOrder(position, orderId)
            }

            21-> {
                cancelVideoVIPOrder(position, orderId)
            }
        }
    }

    /**
     * Fetches one page of orders of the given type with a fixed page size of ten. refresh is not
     * sent to the server; it is only echoed back to getOrderListSuccess together with the list.
     */
    override fun getOrderList(refresh: Boolean, orderType: Int, page: Int) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getAllOrderList(orderType, page, 10)
                .compose(LifyCyclerTransformer(bView))
                .map {
                    // The response wrapper is reduced to its data list before the subscriber sees
                    // it.
                    it.data
                }
                .subscribe(object : BaseProgressSubscriber<List<StandardBizOrderVO>>(bView?.context) {
                    override fun onNext(t: List<StandardBizOrderVO>) {
                        bView?.getOrderListSuccess(refresh, t)
                    }

                    override fun wrong(e: ApiException?) {
                        // The base failure handling runs first, then the view is told the load
                        // failed so it can react.
                        super.wrong(e)
                        bView?.getOrderListFailed()
                    }
                })
    }

    /**
     * Uses the libcore API rather than the user-module API; orderNo may be null and is passed
     * through as given.
     */
    override fun getDragonV2OrderDetailurl(eventCode: String, orderNo: String?) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
            .queryDagonV2Url(eventCode, orderNo)
            .compose(LifyCyclerTransformer(bView))
            .map {
                it.data
            }
            .subscribeWithListener(bView!!.context) {
                onNext {
                    // A null data field becomes an empty string, so the view always receives a
                    // non-null URL. No onError block is given here.
                    bView?.getDragonV2OrderDetailUrlSuccess(it ?: "")
                }
            }
    }


    /**
     * Confirms the order, with the id narrowed to Int as in checkAbleCancelHotelOrder, and reports
     * success with the row position only.
     */
    override fun confirmOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .confirmOrder(orderId.toInt())
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.confirmOrderSuccess(position)
                    }
                }
    }

    /**
     * Unlike confirm and most cancels, the full Long id is sent, together with orderType, so the
     * server knows which kind of order to delete.
     */
    override fun delOrder(position: Int, orderId: Long, orderType: Int) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .delOrder(orderId, orderType)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.delOrderSuccess(position)
                    }
                }
    }

    /**
     * Every cancel method has this shape: call a type-specific endpoint and, on success, call
     * cancelOrderSuccess with the row position. None supplies onError, so a failed cancel triggers
     * no view callback from this presenter. This is the only cancel that narrows the id to Int.
     */
    fun cancelHotelOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelOrder(orderId.toInt())
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context){
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    /**
     * Reached from cancelOrder for type 2; the Long id is sent unchanged.
     */
    fun cancelReplacementOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelReplacementOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelGeneOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelGeneOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelExpPrivilegeOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelExpPrivilegeOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    /**
     * Reached for type 5; note that type numbers in cancelOrder do not follow the order of these
     * methods.
     */
    fun cancelDragonOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelDragonOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelTravelOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelTravelOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelWxhOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelWxhOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    /**
     * Reached for type 10, and like the other Long-id cancels it reports only success.
     */
    fun cancelManualOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelManualOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelScenicOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelScenicOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelGolfOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelGolfOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelFlowersOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelFlowersOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelCoffeeOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelCoffeeOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    fun cancelCipOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelCipOrder(orderId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        bView?.cancelOrderSuccess(position)
                    }
                }
    }

    /**
     * Reached for type 22.
     */
    fun cancelCarCleanOrder(position: Int, orderId: Long) {
        // The only request in this presenter built with createEncryptService instead of
        // createService; otherwise it behaves like the other cancels.
        RetrofitUtils.createEncryptService(IUserModuleServerApi::class.java)
            .cancelCarCleanOrder(orderId)
            .compose(LifyCyclerTransformer(bView))
            .subscribeWithListener(bView!!.context) {
                onNext {
                    bView?.cancelOrderSuccess(position)
                }
            }
    }


    /**
     * Reached for type 21, with the same success-only handling as the other cancels.
     */
    fun cancelVideoVIPOrder(position: Int, orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .cancelVideoVIPOrder(orderId)
            .compose(LifyCyclerTransformer(bView))
            .subscribeWithListener(bView!!.context) {
                onNext {
                    bView?.cancelOrderSuccess(position)
                }
            }
    }


    /**
     * Marked for the CREATE lifecycle event; attachView has to run before the request methods,
     * which use bView and its context.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Marked for the DESTROY lifecycle event, the counterpart of bindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Pending requests are unsubscribed first, and only then is the view detached.
        onUnsubscribe()
        detachView()
    }
}
