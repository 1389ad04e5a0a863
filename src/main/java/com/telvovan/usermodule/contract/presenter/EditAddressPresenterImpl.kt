/*
 * Sends address creation and update requests, each built from a caller-supplied key/value map, to
 * the user-module server API and reports success to the view. addAddress forwards the response's
 * data field to the view, while updateAddress ignores the response body and only signals
 * completion. The view is attached on the CREATE lifecycle event and detached on DESTROY through
 * the annotated methods.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IEditAddressContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class EditAddressPresenterImpl(view: IEditAddressContract.IEditAddressView) :
        BasePresenter<IEditAddressContract.IEditAddressView>(view),
        IEditAddressContract.IEditAddressPresenter {

    override fun addAddress(hashMap: HashMap<String, Any?>) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .addAddress(hashMap)
                .compose(LifyCyclerTransformer(getBView()))
                .map { t -> t.data }
                .subscribeWithListener(getBView().context) {
                    setOnNextAction {
                        getBView()?.addSuccess(it)
                    }

                }
    }

    override fun updateAddress(hashMap: HashMap<String, Any?>) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .updataAddress(hashMap)
                .compose(LifyCyclerTransformer(getBView()))
                .subscribeWithListener(getBView().context) {
                    setOnNextAction {
                        getBView()?.updateSuccess()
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
