/*
 * Loads one page of coupons for a given status and passes the result to the coupon view. The
 * request comes from a new service instance, is bound to the view through LifyCyclerTransformer
 * and is reduced to its data list. A BaseProgressSubscriber then sends success to
 * getCouponListSuccess and failure to getCouponListFailed. The view is attached at CREATE and
 * released at DESTROY, where onUnsubscribe and detachView run through the annotated hooks.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.usermodule.contract.ICouponContract
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.net.IUserModuleServerApi

class CouponPresenterImpl(view: ICouponContract.CouponView)
    : BasePresenter<ICouponContract.CouponView>(view), ICouponContract.CouponPresenter {

    /**
     * The page size is fixed at 10 per call. refresh is not sent to the server and only travels
     * back to the view with the result.
     */
    override fun reqCouponList(refresh: Boolean, couponStatus: Int, page: Int){
        val bView = getBView()
        RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java)
                .queryCouponList(couponStatus, page, 10)
                .compose(LifyCyclerTransformer(getBView()))
                .map{
                    it.data
                }
                .subscribe(object : BaseProgressSubscriber<List<CouponDetailVo>>(bView?.context){
                    override fun onNext(coupons: List<CouponDetailVo>) {
                        deliverCoupons(coupons)
                    }

                    fun deliverCoupons(coupons: List<CouponDetailVo>){
                        // The view is looked up again when the result arrives instead of reusing
                        // bView. If getBView() returns null by then, the safe call drops the
                        // coupons.
                        getBView()?.getCouponListSuccess(refresh, coupons)
                    }

                    override fun wrong(apiException: ApiException?) {
                        super.wrong(apiException)
                        getBView()?.getCouponListFailed()
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        onUnsubscribe()
        detachView()
    }
}
