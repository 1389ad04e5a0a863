/*
 * Drives the experience privilege order list: it loads orders in pages of 10 and cancels a single
 * order by id, passing each outcome to the view. Both requests use the presenter's own
 * applyLoading() rather than the context-bound ApplyManager version, and both are registered
 * through addSubscription. A cancel reports back the list position it was given, not the server's
 * reply.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.ExpPrivilegeOrderVO
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.IExperienceOrderListContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ExperienceOrderListPresenterImpl : BasePresenter<IExperienceOrderListContract.IExperienceOrderListView>(),
    IExperienceOrderListContract.IExperienceOrderListPresenter{
    override fun cancelOrder(position: Int, orderId: Long) {
        // The cancel response is not unwrapped with map, because only its arrival matters.
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .cancelExpPrivilegeOrder(orderId)
            .compose(applyLoading())
            .subscribe(object : BaseSubscriber<BaseBean>(getView().context){
                override fun onNext(t: BaseBean?) {
                    handleCancelSuccess(t)
                }

                // The BaseBean body is ignored; the position captured from cancelOrder is returned
                // so the view can find the row.
                fun handleCancelSuccess(bean: BaseBean?) {
                    getView().cancelOrderSuccess(position)
                }
            }))
    }

    /**
     * page comes from the caller and the page size is fixed at 10; isRefresh is only carried
     * through to the result.
     */
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .getExpPrivilegeOrderList(page, 10)
            .compose(applyLoading())
            .map { it.data }
            .subscribe(object : BaseSubscriber<MutableList<ExpPrivilegeOrderVO>>(getView().context){
                override fun onNext(t: MutableList<ExpPrivilegeOrderVO>?) {
                    handleOrderList(t)
                }

                fun handleOrderList(list: MutableList<ExpPrivilegeOrderVO>?) {
                    // A null list skips the success call entirely, and getOrderListFailed is not
                    // called either, so the view receives no callback.
                    list?.let {
                        getView().getOrderListSuccess(isRefresh, it)
                    }
                }

                override fun onError(e: Throwable?) {
                    // Default error handling runs first, then the view is told the load failed.
                    super.onError(e)
                    getView().getOrderListFailed()
                }
            }))
    }
}
