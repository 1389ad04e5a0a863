/*
 * Drives an experience list screen: it fetches pages of experiences for a city, optionally
 * favour-first or price-ordered, and flips one item's favour state. Each request goes through a
 * service from RetrofitUtils, is bound to the view's lifecycle, and reports back to the view with
 * the caller's refresh flag or list position. The CREATE and DESTROY hooks attach and release the
 * view.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IExperienceListContract

class ExperienceListPresenterImpl(view : IExperienceListContract.IExperienceListView) : BasePresenter<IExperienceListContract.IExperienceListView>(view),
    IExperienceListContract.IExperienceListPresenter {
    override fun reqPraise(position: Int, privilegeId: Long, favourStatus: Int) {
        // Toggle the favour status: not favoured becomes favoured, otherwise it is cleared
        val status = if (favourStatus == 0) 1 else 0

        val subscription = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
            .reviewPrivilegeOrder(privilegeId, status)
            .compose(LifyCyclerTransformer(bView))
        subscribeWithListener(subscription, bView.context) {
            onNext {
                // The view receives the new status, not the one passed in: favourStatus 0 is
                // reported as 1, while 1 or 2 is reported as 0.
                bView?.reqPraiseSuccess(position, status)
            }
        }
    }

    override fun getExperienceList(isRefresh : Boolean, cityName: String?, page: Int, favourFirst: Boolean?, priceOrder: Int?) {
        // Requests pages of 10 items; only the response's data field reaches the view, and a null
        // list stays null through the safe toMutableList call.
        val subscription = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
            .getExperienceList(cityName, page, 10, favourFirst, priceOrder)
            .compose(LifyCyclerTransformer(bView))
            .map {
                it.data
            }
        subscribeWithListener(subscription, bView.context) {
            onNext {
                bView?.getListSuccess(isRefresh, it?.toMutableList())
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
