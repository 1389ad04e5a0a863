/*
 * Presenter for the booker list screen. It loads all bookers and deletes a single booker through
 * Retrofit services, and passes each result back to the attached view. Each request is composed
 * with LifyCyclerTransformer on bView and subscribed through subscribeWithListener with the view's
 * context. bindView attaches the view on CREATE, and unbindView calls onUnsubscribe and then
 * detachView on DESTROY.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IBookerListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class BookerListPresenterImpl(iBookerListView: IBookerListContract.IBookerListView) :
        BasePresenter<IBookerListContract.IBookerListView>(iBookerListView),
        IBookerListContract.IBookerListPresenter {

    override fun getBookerList() {
        // The call passes 1 and Int.MAX_VALUE. map then unwraps the response's data field, so
        // getBookerSuccess receives only the payload and not the wrapper.
        val observable = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .getBookerList(1, Int.MAX_VALUE)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }

        observable.subscribeWithListener(bView.context) {
            onNext {
                bView?.getBookerSuccess(it)
            }
            onError {
                // This is the only request in the file with an onError branch. getBookerFailed is
                // called without the error itself.
                bView?.getBookerFailed()
            }
        }
    }

    override fun delBooker(bookerBean: BookerBean, position: Int) {
        val observable = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .delBooker(bookerBean.id)
                .compose(LifyCyclerTransformer(bView))

        observable.subscribeWithListener(bView.context) {
            onNext {
                // The bean and position that the caller gave are handed back unchanged. Nothing
                // from the response body reaches delBookerSuccess.
                bView?.delBookerSuccess(bookerBean, position)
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
