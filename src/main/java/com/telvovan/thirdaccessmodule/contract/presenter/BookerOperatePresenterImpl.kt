/*
 * Presenter for adding and editing a booker. Each method sends the bean to IThirdModuleServerApi,
 * composes the call with LifyCyclerTransformer on bView, and reports success to the view from
 * onNext. Neither method supplies an onError branch, so no failure callback on the view is called
 * here. bindView attaches the view on CREATE, and unbindView calls onUnsubscribe and then
 * detachView on DESTROY.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IBookerOperateContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class BookerOperatePresenterImpl(view: IBookerOperateContract.IBookerOperateView)
    : BasePresenter<IBookerOperateContract.IBookerOperateView>(view),IBookerOperateContract.IBookerOperatePresenter {

    override fun addBooker(bookerBean: BookerBean?) {
        // The bean may be null and is passed on as it is. map extracts the response's data field,
        // which becomes the argument to addSuccess.
        val observable = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .addBooker(bookerBean)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }

        observable.subscribeWithListener(bView.context){
            onNext {
                bView?.addSuccess(it)
            }
        }
    }

    override fun updateBooker(bookerBean: BookerBean?) {
        // The response is not mapped here, and updateSuccess takes no arguments, so the view
        // receives nothing from the server's reply.
        val observable = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .updataBooker(bookerBean)
                .compose(LifyCyclerTransformer(bView))

        observable.subscribeWithListener(bView.context) {
            onNext {
                bView?.updateSuccess()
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
