/*
 * Fetches store cities and hands the view a hot list and a full list. getStoreCity builds both
 * through addCities, and bindView and unbindView, tagged for CREATE and DESTROY, attach the view
 * and later cancel subscriptions and detach it.
 */
package com.telvovan.blackcard.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.blackcard.contract.ICitySelectContract
import com.telvovan.blackcard.model.CityAndPinyin
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

class CitySelectPresenterImpl(iCitySelectView: ICitySelectContract.ICitySelectView) : BasePresenter<ICitySelectContract.ICitySelectView>(iCitySelectView), ICitySelectContract.ICitySelectPresenter {
    override fun getStoreCity() {
        RetrofitUtils.createService(IMainModuleServerApi::class.java)
                .getStoreCity()
                .compose(LifyCyclerTransformer(getBView()))
                .map { t -> t.data }
                .subscribeWithListener(getBView().context) {
                    setOnNextAction { it ->
                        val cityList = java.util.ArrayList<CityBean>()
                        val hotList = java.util.ArrayList<CityBean>()
                        // two empty placeholder entries ahead of the cities
                        hotList.add(CityBean(""))
                        hotList.add(CityBean(""))
                        // The local names are crossed: hot cities fill cityList and it.list fills
                        // hotList after its two blanks, so the view gets the hot cities first and
                        // the blanks plus the full list second.
                        addCities(it.hot,cityList)
                        addCities(it.list,hotList)

                        getBView()?.getStoreCitySuccess(cityList,hotList)
                    } } }

    fun addCities(list: List<CityAndPinyin>?, cityList: MutableList<CityBean>) {
        // A null or empty list adds nothing; otherwise each entry is appended in order as a
        // CityBean of city and pinyin.
        if (null != list && !list.isEmpty())
            list.forEach {
                val cityBean = CityBean(it.city,it.cityPinyin)
                cityList.add(cityBean) }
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
