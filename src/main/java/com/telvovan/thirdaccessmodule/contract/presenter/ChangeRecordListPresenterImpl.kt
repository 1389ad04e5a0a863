/*
 * Presenter that loads one page of transfer-log records for a uid and loan number and passes the
 * result to its view. Each request builds the server API, ties the call to the view's lifecycle
 * through LifyCyclerTransformer, and unwraps the response's data field. Success and failure are
 * routed to separate view callbacks. bindView and unbindView run on the create and destroy
 * lifecycle events to attach the view, then unsubscribe and detach it.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IChangeRecordListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class ChangeRecordListPresenterImpl(view: IChangeRecordListContract.IChangeRecordListView) :
        BasePresenter<IChangeRecordListContract.IChangeRecordListView>(view), IChangeRecordListContract.IChangeRecordListPresenterImpl {


    override fun getChangeRecordList(isRefresh: Boolean, page: Int, uid: String?, loanNo: String?) {
        // Page size is fixed at 10. isRefresh is never sent to the server; it is only handed back
        // to the view with the result.
        subscribeWithListener(RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getTransferLogs(uid, loanNo, page, 10)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }, bView.context) {
            onNext {
                // A null data field reaches the view as a null list, since toMutableList runs only
                // on a non-null value.
                bView?.getRecordListSuccess(isRefresh, it?.toMutableList())
            }
            onError {
                bView?.getRecordListFailed()
            }
        }

    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Unsubscribing comes before detachView, while the view is still attached.
        onUnsubscribe()
        detachView()
    }
}
