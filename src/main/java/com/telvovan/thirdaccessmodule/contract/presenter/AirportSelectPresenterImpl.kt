/*
 * Loads the airport list from the server, filtered by city, airport name and sort type, and passes
 * the result to the view. The request is bound to the view's lifecycle. Separate methods attach
 * the view on the CREATE event and release it on the DESTROY event.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IAirportSelectContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class AirportSelectPresenterImpl(view: IAirportSelectContract.IAirportSelectView) : BasePresenter<IAirportSelectContract.IAirportSelectView>(view), IAirportSelectContract.IAirportSelectPresenter {

    override fun reqAirportList(isForLocate: Boolean, city: String?, airportName: String?, sortType: Int?) {
        RetrofitUtils.createService(IThirdModuleServerApi::class.java).getAirportsList(city, airportName, 1, 999, sortType)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        // isForLocate is passed back unchanged, so the view can tell which kind of
                        // request this result answers.
                        bView?.reqAirportListSuccess(isForLocate, it)
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Cancels pending subscriptions first, so no result arrives after the view is detached.
        onUnsubscribe()
        detachView()
    }
}
