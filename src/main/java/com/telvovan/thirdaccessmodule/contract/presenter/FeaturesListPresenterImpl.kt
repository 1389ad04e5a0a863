/*
 * Loads pages of featured activities for a list screen and passes each result or failure back to
 * the view. The request is built from IThirdModuleServerApi, tied to the view's lifecycle, and
 * reduced to its data field. Lifecycle hooks attach the view on CREATE and, on DESTROY, drop
 * subscriptions before detaching it.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IFeaturedListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class FeaturesListPresenterImpl(view : IFeaturedListContract.IFeaturedListView) : BasePresenter<IFeaturedListContract.IFeaturedListView>(view), IFeaturedListContract.IFeaturedListPersenter {
    override fun getFeaturedList(isRefresh: Boolean, page: Int) {
        // Page size is fixed at 10; isRefresh is not sent to the server, only handed back to the
        // view together with the list.
        val subscription = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
            .getActivityList(page, 10)
            .compose(LifyCyclerTransformer(bView))
            .map {
                it.data
            }
        subscribeWithListener(subscription, bView.context){
            onNext { bView?.getListSuccess(isRefresh, it?.toMutableList()) }
            onError { bView?.getListFailed() }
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
