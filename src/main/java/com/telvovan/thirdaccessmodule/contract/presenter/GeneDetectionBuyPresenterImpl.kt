/*
 * Fetches a preferred delivery address and places a gene-package order over the network, handing
 * each result to the bound view. Both requests create a service through RetrofitUtils, compose
 * LifyCyclerTransformer with the view, unwrap the response's data field, then dispatch through
 * subscribeWithListener. bindView and unbindView are tagged for CREATE and DESTROY, so they
 * bracket the view's attachment.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.GeneOrderParam
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IGeneDetectionBuyContract

class GeneDetectionBuyPresenterImpl(view: IGeneDetectionBuyContract.IGeneDetcBuyView) : BasePresenter<IGeneDetectionBuyContract.IGeneDetcBuyView>(view), IGeneDetectionBuyContract.IGeneDetcBuyPresenter {
    override fun getPriorityAddress() {
        // Only a success handler is set here, so a failed request produces no callback on the view
        // from this presenter.
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).reqPriorityReceAddresss()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.getPriorityAddressSuccess(it)
                    }
                }
    }

    override fun buyGeneDetecion(packageId: Long, packageCount: Int, addressId: Int) {
        // The fourth GeneOrderParam argument is always null; whatever the order call returns is
        // passed to gotoPayFor.
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).orderGenePackage(GeneOrderParam(packageId, packageCount, addressId, null))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.gotoPayFor(it)
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // onUnsubscribe runs while the view is still attached, and detachView follows it.
        onUnsubscribe()
        detachView()
    }
}
