/*
 * Presenter that loads hotel cities from the server API ten at a time and reports each page, or a
 * failure, to its view. Refresh asks for page 1, and load-more works out the next page from the
 * items already held. Annotated create and destroy hooks attach the view, then later cancel
 * subscriptions and detach it.
 */
package com.telvovan.hotelmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.hotelmodule.contract.IHotelCityListContract.IHotelCityListPresenter
import com.telvovan.hotelmodule.contract.IHotelCityListContract.IHotelCityListView
import com.telvovan.hotelmodule.model.HotelCityVO
import com.telvovan.hotelmodule.net.IHotelModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

class HotelCityListImpl(view: IHotelCityListView) : BasePresenter<IHotelCityListView>(view), IHotelCityListPresenter {

    /**
     * Unwraps the data field of the response; a null payload is still passed to the view as a
     * success.
     */
    override fun getHotelCityList(isRefresh: Boolean, cityName: String?, page: Int) {
        RetrofitUtils.createService(IHotelModuleServerApi::class.java)
                .getHotelCityList(cityName, page, 10)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = { t ->
                        bView?.getHotelCityListSuccess(isRefresh, t)
                    }
                    onErrorAction = {
                        bView?.getHotelCityListFailed()
                    }
                }
    }

    fun refreshHotelCityList(cityName: String?) {
        getHotelCityList(true, cityName, 1)
    }

    /**
     * No request is made when list is null; otherwise page = size / 10 + 1, so 20 loaded items ask
     * for page 3.
     */
    fun loadMoreHotelCities(cityName: String?, list: List<HotelCityVO>?) {
        if (list != null) {
            getHotelCityList(false, cityName, list.size / 10 + 1)
        }
    }


    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        // Cancels pending requests before the view is detached.
        onUnsubscribe()
        detachView()
    }
}
