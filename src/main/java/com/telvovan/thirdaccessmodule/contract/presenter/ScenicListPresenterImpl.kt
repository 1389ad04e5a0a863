/*
 * Requests one page of scenic spots, filtered by city and name, and passes the list to the scenic
 * list view together with the caller's refresh flag. Unlike the repayment presenters, this request
 * is composed with LifyCyclerTransformer on the view instead of being handed to
 * addSubscriptionForR. The CREATE and DESTROY lifecycle events still attach and detach the view.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.thirdaccessmodule.contract.IScenicListContract
import com.telvovan.thirdaccessmodule.model.ScenicBean
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class ScenicListPresenterImpl(view: IScenicListContract.IScenicListView)
    : BasePresenter<IScenicListContract.IScenicListView>(view), IScenicListContract.IScenicListPresenter {

    override fun reqScenicList(isRefresh: Boolean, page: Int, scenicCity: String?, scenicName: String?) {
        // The page size of 10 is passed by position; scenicCity and scenicName may be null and go
        // to the API as given.
        RetrofitUtils.createService<IThirdModuleServerApi>(IThirdModuleServerApi::class.java)
                .getScenicInfoList(page, 10, scenicCity, scenicName)
                .compose(LifyCyclerTransformer(bView))
                .map({ scenicListResBean -> (scenicListResBean.data) })
                .subscribe(object : BaseProgressSubscriber<List<ScenicBean>>(bView?.context) {
                    override fun onNext(t: List<ScenicBean>) {
                        bView?.getScenicListSuccess(isRefresh, t)
                    }

                    // Only API errors report failure to the view, and they do so after super.wrong
                    // runs; any other error is left to the subscriber's default handling.
                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.getScenicListFailed()
                    }
                })
    }

    @Suppress("unused")
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @Suppress("unused")
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
