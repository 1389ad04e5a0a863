/*
 * Presenter that fetches the car-clean list for a city and shows it on the attached view. Unlike
 * the booker presenters, it builds the service with createEncryptService. The result is unwrapped
 * with map and passed to showCarCleanList. bindView attaches the view on CREATE, and unbindView
 * calls onUnsubscribe and then detachView on DESTROY.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.ICarCleanListContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class CarCleanListPresenterImpl(view: ICarCleanListContract.ICarCleanListView)
    : BasePresenter<ICarCleanListContract.ICarCleanListView>(view), ICarCleanListContract.ICarCleanListPresenter {

    override fun getCarCleanList(cityName: String?) {
        // cityName may be null and is forwarded unchanged to getCarCleanCityList.
        val observable = RetrofitUtils.createEncryptService(IThirdModuleServerApi::class.java)
                .getCarCleanCityList(cityName)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }

        // Only onNext is supplied. showCarCleanList is called only when a value arrives.
        observable.subscribeWithListener(bView.context) {
            onNext {
                bView?.showCarCleanList(it)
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
