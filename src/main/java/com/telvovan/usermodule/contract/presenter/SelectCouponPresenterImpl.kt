/*
 * Fetches the coupons for a product spec code and count, filtered by an availability status, and
 * hands the list to the view. Unlike the presenters that use subscribeWithListener, it subscribes
 * with a BaseProgressSubscriber, so it can also tell the view when the request fails. bindView and
 * unbindView follow the CREATE and DESTROY events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.usermodule.contract.ISelectCouponContract
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.net.IUserModuleServerApi

class SelectCouponPresenterImpl(view: ISelectCouponContract.SelectCouponView) : BasePresenter<ISelectCouponContract.SelectCouponView>(view), ISelectCouponContract.SelectCouponPresenter {
    override fun reqCouponList(productSpecCode: String, productSpecCount: String, availableStatus: Int) {
        // The response is unwrapped to its data field, so onNext receives the List<CouponDetailVo>
        // directly.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .queryAvailableCouponList(productSpecCode, productSpecCount, availableStatus)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<List<CouponDetailVo>>(bView?.context) {
                    override fun onNext(t: List<CouponDetailVo>) {
                        bView?.getCouponListSuccess(t)
                    }

                    // super.wrong runs the base subscriber's error handling first, and only then
                    // does the view get getCouponListFailed.
                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.getCouponListFailed()
                    }
                })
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
