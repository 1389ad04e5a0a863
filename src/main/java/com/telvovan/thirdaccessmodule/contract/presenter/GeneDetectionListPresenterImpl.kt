/*
 * Loads one page of gene packages for a list view, ten items per request, and reports either the
 * page or a failure. The request goes through the same steps as the other presenters: create the
 * service, compose LifyCyclerTransformer with the view, unwrap data, then dispatch.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IGeneDetectionListContrat
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class GeneDetectionListPresenterImpl(view: IGeneDetectionListContrat.IGeneDetectionListView) : BasePresenter<IGeneDetectionListContrat.IGeneDetectionListView>(view), IGeneDetectionListContrat.IGeneDetactionListPresenter {

    override fun getGeneList(isRefresh: Boolean, page: Int) {
        // isRefresh never reaches the server; it is only handed back to getListSuccess so the view
        // knows which load produced the rows.
        RetrofitUtils.createService(IThirdModuleServerApi::class.java).getGenePackageList(page, 10)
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
        // Teardown runs onUnsubscribe first, then detachView.
        onUnsubscribe()
        detachView()
    }
}
