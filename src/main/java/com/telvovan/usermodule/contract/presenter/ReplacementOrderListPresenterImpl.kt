/*
 * Loads and cancels replacement-card orders for its view, ten per page. refreshOrderList and
 * loadMoreOrderList wrap getOrderList and work out the page number, which starts at 1. Success
 * passes the list with its isRefresh flag, and errors report a failure after the base handling
 * runs. A successful cancel returns the list position to the view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.IReplacementOrderListContract
import com.telvovan.usermodule.model.ReplaceCardOrderVO
import com.telvovan.usermodule.net.IUserModuleServerApi

class ReplacementOrderListPresenterImpl: BasePresenter<IReplacementOrderListContract.IReplacementOrderListView>(), IReplacementOrderListContract.IReplacementOrderListPresenter {
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getReplacementOrderList(page, 10)
                .compose(applyLoading())
                .map { it.data }
                .subscribe(object : BaseSubscriber<List<ReplaceCardOrderVO>>(view.context){
                    override fun onNext(t: List<ReplaceCardOrderVO>?) {
                        // Null data is dropped silently, with no success or failure call.
                        if(t != null){
                            view.getOrderListSuccess(isRefresh, t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.getOrderListFailed()
                    }
                }))
    }

    fun refreshOrderList(){
        getOrderList(true, 1)
    }

    /**
     * The next page is size / 10 + 1 using integer division. For example, 20 loaded items give
     * page 3, and 25 items also give page 3. A null list sends no request.
     */
    fun loadMoreOrderList(orderList: List<ReplaceCardOrderVO>?){
        orderList?.let { getOrderList(false, orderList.size / 10 + 1) }
    }

    /**
     * Cancels by a Long id. The response body is ignored, and only a success reaches the view.
     */
    override fun cancelOrder(position: Int, orderId: Long) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .cancelReplacementOrder(orderId)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(view.context){
                    override fun onNext(t: BaseBean?) {
                        view.cancelOrderSuccess(position)
                    }
                }))
    }

}
