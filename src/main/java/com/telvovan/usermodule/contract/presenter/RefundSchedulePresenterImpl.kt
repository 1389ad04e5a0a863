/*
 * Loads the refund progress of one order and passes it to the view. reqRefundProgress builds the
 * request, unwraps the response's data field and subscribes, while bindView and unbindView attach
 * and detach the view on the create and destroy lifecycle events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IRefundScheduleContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class RefundSchedulePresenterImpl(view: IRefundScheduleContract.IRefundScheduleView) : BasePresenter<IRefundScheduleContract.IRefundScheduleView>(view), IRefundScheduleContract.IRefundSchedulePresenterImpl {

    /**
     * orderType and orderId go to the server unchanged, and the unwrapped data reaches
     * getRefundSchedule as is, with no decoding step.
     */
    override fun reqRefundProgress(orderType: Int, orderId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getRefundProgress(orderType, orderId)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data}

        observable.subscribeWithListener(bView.context) {
            setOnNextAction {
                bView?.getRefundSchedule(it)
            }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // On destroy, subscriptions are ended before the view is detached.
        onUnsubscribe()
        detachView()
    }
}
