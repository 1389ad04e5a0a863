/*
 * Presenter for a screen that looks up airports by city and name and loads pages of goods for an
 * airport code, optionally filtered by cipType. Both requests follow the same chain: build the
 * server API, bind the call to the view's lifecycle with LifyCyclerTransformer, unwrap the
 * response's data field, and pass the list to a view callback. Only onNext handlers are
 * registered. Lifecycle annotations attach the view on create and, on destroy, unsubscribe before
 * detaching it.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.ICipGoodsListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class CipGoodsPresenterImpl(view: ICipGoodsListContract.ICipGoodsListView) : BasePresenter<ICipGoodsListContract.ICipGoodsListView>(view), ICipGoodsListContract.ICipGoodsListPresenter {

    override fun getAirportsList(city: String?, airportName: String?) {
        // Only city and airportName vary between calls; the other three arguments are always 1, 1
        // and null.
        subscribeWithListener(RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getAirportsList(city, airportName, 1, 1, null)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }, bView.context) {
            onNext {
                // If the response's data is null, the view gets a null list rather than an empty
                // one.
                bView?.getAirPortsSuccess(it?.toMutableList())
            }
        }


    }

    override fun getCipGoodsList(isRefresh: Boolean, aCode: String?, page: Int, cipType: Int?) {
        // Page size is fixed at 10. A null cipType is passed through to the service unchanged.
        subscribeWithListener(RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getCipGoodsList(aCode, page, 10, cipType)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }, bView.context) {
            onNext {
                // isRefresh is not part of the request; it is echoed back so the view knows which
                // kind of load this result answers.
                bView?.getListSuccess(isRefresh, it?.toMutableList())
            }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Runs on the destroy event, so requests still in flight no longer belong to an attached view.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }

}
