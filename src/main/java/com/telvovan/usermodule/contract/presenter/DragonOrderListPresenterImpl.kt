/*
 * Loads and cancels Dragon orders by calling IUserModuleServerApi through RetrofitUtils. Each
 * request is wrapped with applyLoading and registered with addSubscription, and its subscriber
 * answers through the attached view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.usermodule.contract.IDragonOrderListContract
import com.telvovan.usermodule.model.DragonOrderVo
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * 功能描述：龙之力订单列表
 */
class DragonOrderListPresenterImpl : BasePresenter<IDragonOrderListContract.IDragonOrderListView>(), IDragonOrderListContract.IDragonOrderListPresenter {
    /**
     * Reports back the position it was given, so the view can update that row after the server
     * call returns.
     */
    override fun cancelOrder(position: Int, orderId: Long) {
        addSubscription(RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .cancelDragonOrder(orderId)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(view.context) {
                    override fun onNext(t: BaseBean?) {
                        handleCancelResult(t)
                    }

                    private fun handleCancelResult(bean: BaseBean?) {
                        // The bean's contents are not read, so any onNext result counts as a
                        // successful cancel.
                        view.cancelOrderSuccess(position)
                    }
                }))

    }

    /**
     * Requests ten orders per page and passes isRefresh through unchanged, so the view can tell a
     * reload from an appended page.
     */
    override fun getOrderList(isRefresh: Boolean, page: Int) {
        addSubscription(RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .getDragonOrderList(page, 10)
                .compose(applyLoading())
                .map {
                    it.data
                }
                .subscribe(object : BaseSubscriber<MutableList<DragonOrderVo>>(view.context) {
                    override fun onNext(t: MutableList<DragonOrderVo>?) {
                        handleOrderList(t)
                    }

                    override fun onError(e: Throwable?) {
                        // Runs the base error handling first, then tells the view that loading
                        // failed.
                        super.onError(e)
                        view.getOrderListFailed()
                    }

                    private fun handleOrderList(list: MutableList<DragonOrderVo>?) {
                        // A null list triggers neither view callback, so the view hears nothing
                        // for that page.
                        list?.let {
                            view.getOrderListSuccess(isRefresh, it)
                        }

                    }
                }))
    }
}
