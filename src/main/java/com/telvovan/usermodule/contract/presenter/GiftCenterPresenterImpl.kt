/*
 * Fetches the gift list for the gift center view and reports either the list or a failure. Unlike
 * the order presenters, it subscribes a BaseProgressSubscriber directly, built with the view's
 * context, so that it can override wrong. bindView and unbindView are annotated for the CREATE and
 * DESTROY lifecycle events, attaching the view and later dropping subscriptions before detaching
 * it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.usermodule.contract.IGiftCenterContract
import com.telvovan.usermodule.model.GiftCenterBean
import com.telvovan.usermodule.net.IUserModuleServerApi

class GiftCenterPresenterImpl : BasePresenter<IGiftCenterContract.IGiftCenterView>, IGiftCenterContract.IGiftCenterPersenter {
    constructor(view: IGiftCenterContract.IGiftCenterView) : super(view)

    override fun getGiftList() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryGiftList().compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<List<GiftCenterBean>>(bView.context) {
                    override fun onNext(t: List<GiftCenterBean>) {
                        bView.getGiftListSuccess(t)
                    }

                    override fun wrong(e: ApiException?) {
                        // super.wrong runs first so the base subscriber's own error handling is
                        // kept, and only then is the view told the load failed.
                        super.wrong(e)
                        bView.getGiftListFailed()
                    }

                })
    }


    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe();
        detachView();
    }

}
