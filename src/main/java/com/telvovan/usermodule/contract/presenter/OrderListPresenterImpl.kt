/*
 * Loads pages of the combined order list for its view. getOrderList asks for the given page with
 * ten items per page and unwraps the data field. It then reports the list together with the
 * isRefresh flag it was given, or reports a failure from onError after the base handling runs.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.IOrderListContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * Description: 全部订单列表数据请求
 */

class OrderListPresenterImpl: BasePresenter<IOrderListContract.IOrderListView>(), IOrderListContract.IOrderListPresenter {

    override fun getOrderList(isRefresh: Boolean, page: Int) {
        // The second argument is fixed at 0 and the page size at 10.
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getAllOrderList(page, 0, 10)
                .compose(applyLoading())
                .map { it.data }
                .subscribe(object : BaseSubscriber<List<StandardBizOrderVO>>(view.context) {
                    override fun onNext(t: List<StandardBizOrderVO>?) {
                        onOrderList(t)
                    }

                    private fun onOrderList(t: List<StandardBizOrderVO>?) {
                        // A null list triggers no view call at all.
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
}
