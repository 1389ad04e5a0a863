/*
 * Loads one car-clean order for its detail screen and can cancel it. getOrderDetail unwraps the
 * response data and passes it to the view. cancelOrder uses a service from createEncryptService
 * instead of createService, and it reports only that the call succeeded. Both requests are bound
 * to the view through LifyCyclerTransformer. The view is attached on CREATE and released on
 * DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ICarCleanOrderDetailContract
import com.telvovan.usermodule.model.CarCleanOrderResBean
import com.telvovan.usermodule.net.IUserModuleServerApi

class CarCleanOrderDetailPresenterImpl(view: ICarCleanOrderDetailContract.ICarCleanOrderDetailView) : BasePresenter<ICarCleanOrderDetailContract.ICarCleanOrderDetailView>(view),
        ICarCleanOrderDetailContract.ICarCleanOrderDetailPresenter {

    override fun getOrderDetail(orderId: Long) {
        val observable = RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .getCarCleanOrderDetail(orderId)
                .compose(LifyCyclerTransformer<CarCleanOrderResBean>(bView))
                .map { it.data }
        observable.subscribeWithListener(bView.context) {
            onNextAction = {
                bView?.getOrderDetailSuccess(it)
            }
        }
    }

    /**
     * There is no map step: the BaseBean response is not read, and cancelOrderSuccess takes no
     * arguments.
     */
    override fun cancelOrder(orderId: Long) {
        val observable = RetrofitUtils
                .createEncryptService(IUserModuleServerApi::class.java)
                .cancelCarCleanOrder(orderId)
                .compose(LifyCyclerTransformer<BaseBean>(bView))
        observable.subscribeWithListener(bView.context) {
            onNextAction = {
                bView?.cancelOrderSuccess()
            }
        }
    }


    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Unsubscribing before detachView keeps late responses from calling back into a view that
        // is being torn down.
        onUnsubscribe()
        detachView()
    }
}
