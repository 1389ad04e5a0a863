/*
 * Loads one page of repayment records for a user and forwards the record list to the repayment
 * list view, or tells the view that the load failed. The request is built from a query map with
 * fixed values plus the caller's page number, and it is registered through addSubscriptionForR.
 * The CREATE and DESTROY lifecycle events attach and detach the view.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.thirdaccessmodule.contract.IRepaymentListContract
import com.telvovan.thirdaccessmodule.model.MulRepaymentRecord
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class RepaymentListPresenterImpl(view: IRepaymentListContract.IRepaymentListView)
    : BasePresenter<IRepaymentListContract.IRepaymentListView>(view), IRepaymentListContract.IRepaymentListPresenter {

    override fun getRepaymentList(isRefresh: Boolean, page: Int, uid: String?) {
        // Page size is fixed at 10 and the status and pid filters are constants, so only the page
        // number varies between calls; for page 3 the map sends pagenumber 3 and pagesize 10.
        val map = HashMap<String, Any>()
        map["pagesize"] = 10
        map["pagenumber"] = page
        map["status"] = -1
        map["pid"] = 4
        addSubscriptionForR(RetrofitUtils.createService<IThirdModuleServerApi>(IThirdModuleServerApi::class.java)
                .getRepaymentList(uid, map)
                .compose(ApplyManager.applyLoadingForR(bView?.context))
                .map { mulRepaymentResBean -> mulRepaymentResBean.data }
                .subscribe(object : BaseProgressSubscriber<MulRepaymentRecord>(bView?.context) {
                    // isRefresh goes back to the view unchanged, and only the record's list field
                    // is passed on.
                    override fun onNext(mulRepayment: MulRepaymentRecord) {
                        bView?.getListSuccess(isRefresh, mulRepayment.list)
                    }

                    // super.onError runs first and getListFailed follows, so every error that
                    // reaches onError also reaches the view.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        bView?.getListFailed()
                    }
                }))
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
