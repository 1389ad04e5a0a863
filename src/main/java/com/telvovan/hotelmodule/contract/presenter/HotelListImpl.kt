/*
 * Presenter that loads hotels of the city fixed at construction, ten per page, and reports each
 * page or a failure to its view. Refresh asks for page 1, and load-more works out the next page
 * from the loaded count. Annotated create and destroy hooks attach the view, then cancel
 * subscriptions and detach it.
 */
package com.telvovan.hotelmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.hotelmodule.contract.IHotelListContract.IHotelListPresenter
import com.telvovan.hotelmodule.contract.IHotelListContract.IHotelListView
import com.telvovan.hotelmodule.model.HotelListVO
import com.telvovan.hotelmodule.net.IHotelModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

class HotelListImpl(private val cityId: Int, view: IHotelListView) : BasePresenter<IHotelListView>(view), IHotelListPresenter {

    override fun getHotelList(isRefresh: Boolean, hotelName: String?, page: Int) {
        RetrofitUtils.createService(IHotelModuleServerApi::class.java)
                .getHotelList(cityId, hotelName, page, 10)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    // A null data payload is dropped without notice, so neither success nor
                    // failure reaches the view.
                    onNextAction = { t ->
                        t?.apply {
                            bView?.getHotelListSuccess(isRefresh, this)
                        }
                    }
                    onErrorAction = {
                        bView?.getHotelListFailed()
                    }
                }
    }

    fun refreshHotelList(hotelName: String?) {
        getHotelList(true, hotelName, 1)
    }

    /**
     * Skips the call when list is null; 30 loaded hotels give 30 / 10 + 1 = page 4.
     */
    fun loadMoreHotels(hotelName: String?, list: List<HotelListVO>?) {
        if (list != null) {
            getHotelList(false, hotelName, list.size / 10 + 1)
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are cancelled before the view reference is released.
        onUnsubscribe()
        detachView()
    }
}
