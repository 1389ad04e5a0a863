/*
 * Drives the gene order list in the same way as the experience order list, against the gene order
 * endpoints: it pages orders 10 at a time and cancels one order by id. Both calls use the
 * presenter's applyLoading(), and their subscriptions go through addSubscription. Results reach
 * the view only through the callbacks overridden here.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.GeneOrderVo
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.IGeneOrderListContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class GeneOrderListPresenterImpl : BasePresenter<IGeneOrderListContract.IGeneOrderListView>(),
    IGeneOrderListContract.IGeneOrderListPresenter{
    override fun cancelOrder(position: Int, orderId: Long) {
        // The cancel reply is not unwrapped; success is signalled only by onNext being called.
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .cancelGeneOrder(orderId)
            .compose(applyLoading())
            .subscribe(object : BaseSubscriber<BaseBean>(getView().context){
                override fun onNext(t: BaseBean?) {
                    handleCancelSuccess(t)
                }

                // The reply body is unused; the caller's position is returned so the view can act
                // on that row.
                fun handleCancelSuccess(bean: BaseBean?) {
                    getView().cancelOrderSuccess(position)
                }
            }))
    }

    /**
     * The page size is fixed at 10; page and isRefresh come from the caller, and isRefresh is
     * returned unchanged with the result.
     */
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .getGeneOrderList(page, 10)
            .compose(applyLoading())
            .map { it.data }
            .subscribe(object : BaseSubscriber<MutableList<GeneOrderVo>>(getView().context){
                override fun onNext(t: MutableList<GeneOrderVo>?) {
                    handleOrderList(t)
                }

                fun handleOrderList(list: MutableList<GeneOrderVo>?) {
                    // A null list produces no callback at all, neither success nor failure.
                    list?.let {
                        getView().getOrderListSuccess(isRefresh, it)
                    }
                }

                override fun onError(e: Throwable?) {
                    // The base handling runs before the view's failure callback.
                    super.onError(e)
                    getView().getOrderListFailed()
                }
            }))
    }
}
