/*
 * Requests a drive order's detail from the user-module server API and passes the unwrapped
 * response payload to the view. Attaching and detaching the view are tied to the CREATE and
 * DESTROY lifecycle events through the annotated methods, and getOrderDetail reads the view
 * through getBView() both to build the request chain and to deliver its result.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IDriveOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class DriveOrderDetailPresenterImpl(view: IDriveOrderDetailContract.IDriveOrderDetailView) :
        BasePresenter<IDriveOrderDetailContract.IDriveOrderDetailView>(view),
        IDriveOrderDetailContract.IDriveOrderDetailPresenter {
    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getDriveOrderDetail(orderId)
                .compose(LifyCyclerTransformer(getBView()))
                .map { t -> t.data }
                .subscribeWithListener(getBView().context) {
                    setOnNextAction {
                        getBView()?.getOrderDetailSuccess(it)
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
