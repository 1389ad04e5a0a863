/*
 * Requests one page of golf listings filtered by optional city and store, ten per page, and hands
 * the rows or a failure signal to the view. Hooks tagged CREATE and DESTROY attach the view, then
 * on teardown run onUnsubscribe before detachView.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IGolfListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class GolfListPresenterImpl(view: IGolfListContract.IGolfListView) : BasePresenter<IGolfListContract.IGolfListView>(view), IGolfListContract.IGolfListPresenter {
    override fun getGolfList(isRefresh: Boolean, city: String?, store: String?, page: Int) {
        // city and store are passed as given, nulls included; for example getGolfList(true, null,
        // null, 1) asks for page 1, size 10, with no filters.
        RetrofitUtils.createService(IThirdModuleServerApi::class.java).getGolfList(city, store, page, 10)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.getListSuccess(isRefresh, it?.toMutableList())
                    }
                    onErrorAction = {
                        bView?.getListFailed()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
