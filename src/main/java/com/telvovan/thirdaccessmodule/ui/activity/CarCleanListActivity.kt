/*
 * Shows a two-column grid of car-wash offers for one city, which comes either from the located
 * position or from a city the user picks. On start, a LocateEvent subscription is set up and the
 * location already held by MainService is applied at once. Each source ends in updateCity, which
 * sets the adapter's four-character city id and then calls showLocateCity. showLocateCity either
 * asks the presenter for the list, which comes back through showCarCleanList, or marks locating as
 * failed. While the failed flag is set, the city button does nothing and only the relocate button
 * reacts.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.componentservice.MainService
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.ICarCleanListContract
import com.telvovan.thirdaccessmodule.contract.presenter.CarCleanListPresenterImpl
import com.telvovan.thirdaccessmodule.model.CarCleanVO
import com.telvovan.thirdaccessmodule.ui.adapter.CarCleanAdapter
import kotlinx.android.synthetic.main.third_activity_car_clean.*

@RouteNode(path = "/carCleanList", desc = "特惠洗车城市列表选择页面")
class CarCleanListActivity : AppBaseActivity<ICarCleanListContract.ICarCleanListPresenter>(), ICarCleanListContract.ICarCleanListView {

    companion object {
        /**
         * Looks up MainService in the Router by its simple class name and asks it to locate again.
         * If no such service is registered, the call does nothing and no LocateEvent follows from
         * it.
         */
        fun startLocation() {
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                    && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                val service = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
                // 通过 MainService 重新发起定位
                service.startLocation()
            }
        }
    }

    private var adapter: CarCleanAdapter? = null
    // Set by showLocateFailed and cleared at the start of showLocateCity; while true, tapping
    // btnLocate does not open the city picker.
    private var locateFailed: Boolean = false
    // The same value must be used when starting the picker and when matching the result in
    // onActivityResult.
    private val cityPickRequestCode = 1011

    fun isLocateFailed(): Boolean {
        return locateFailed
    }

    override fun createPresenter(): ICarCleanListContract.ICarCleanListPresenter {
        return CarCleanListPresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_car_clean
    }

    override fun initViews(saveInstanceState: Bundle?) {
        this.icTitleView!!.findViewById<View>(R.id.iv_Left).setOnClickListener { this.finish() }
        val tvTitle = this.icTitleView!!.findViewById<TextView>(R.id.tv_TitleName)
        tvTitle.text = "特惠洗车"
        // Runs during view setup, so the adapter exists before the first LocateEvent or stored
        // location is applied.
        startLocating()
    }

    override fun setEventListener() {
        btnLocate!!.setOnClickListener {
            if (!isLocateFailed()) {
                openCityPickerFor()
            }
        }

        btnRelocate!!.setOnClickListener {
            // The loading indicator is hidden only inside the LocateEvent subscriber, not here.
            showLoading()
            startLocation()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    // Creates a new adapter and a new subscription on each call, so it is meant to run once. The
    // stored location is applied straight away so the page does not wait for the next event.
    fun startLocating() {
        // 初始化 recyclerView
        setupRecyclerView()
        // 接收定位事件
        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java)
                .subscribe { locateEvent ->
                    hideLoading()
                    val locateCityName = locateEvent.locateCityName
                    // The city name comes from the event, but the region code is read from
                    // MainService's current location.
                    updateCity(locateCityName, this@CarCleanListActivity.locateMapLocation?.adCode)
                })
        // 之前保存的定位数据
        val locateCityName = this.locateCityName
        updateCity(locateCityName, this.locateMapLocation?.adCode)
    }

    fun showLocateCity(cityName: String?) {
        locateFailed = false
        if (cityName != null && cityName.isNotEmpty()) {
            // Keeps only the text before the first "市", so "XX市" becomes "XX". A name without that
            // character is used unchanged.
            val name = if (cityName.contains("市")) cityName.split("市")[0] else cityName
            btnLocate!!.text = name
            adapter?.city = name
            // The adapter receives the city and location before the list request is sent, so items
            // shown later can use them.
            adapter?.location = this.locateMapLocation
            presenter.getCarCleanList(name)
            flLocateFail!!.visibility = View.GONE
        } else {
            // A null or empty name counts as a failed location, and the service getter returns ""
            // when MainService is missing.
            showLocateFailed()
        }
    }

    fun setupRecyclerView() {
        adapter = CarCleanAdapter(this)
        // Two columns per row.
        rvCarClean!!.layoutManager = GridLayoutManager(this, 2)
        rvCarClean!!.adapter = adapter
    }

    // Returns an empty string rather than null when MainService is not registered. The service is
    // looked up again on each read.
    val locateCityName: String?
        get() = if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            (Router.getInstance().getService(MainService::class.java.simpleName) as MainService).getLocateCityName()
        } else ""

    // Null when MainService is not registered, and then passed to the adapter as null.
    val locateMapLocation: AMapLocation?
        get() = if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            (Router.getInstance().getService(MainService::class.java.simpleName) as MainService).getLocateMapLocation()
        } else null

    fun showLocateFailed() {
        btnLocate!!.text = "定位失败"
        flLocateFail!!.visibility = View.VISIBLE
        locateFailed = true
    }

    override fun showCarCleanList(data: List<CarCleanVO>?) {
        adapter?.refreshDatas(data)
    }

    private fun openCityPickerFor() {
        // Both the selectable level and the shown level are limited to cities. The located city is
        // passed only when it is non-empty.
        startActivityForResult(
                Intent(this, CityPickerActivity::class.java)
                        .putExtra(CityPickerActivity.KEY_SELECT_LEVEL, City.LEVEL_CITY)
                        .putExtra(CityPickerActivity.KEY_LEVEL, City.LEVEL_CITY)
                        .apply {
                            val cityName = locateCityName
                            if (cityName != null && cityName.isNotEmpty()) {
                                putExtra(CityPickerActivity.KEY_LOCATE_CITY, cityName)
                            }
                        }
                , cityPickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted as long as result data is present.
        if (requestCode == cityPickRequestCode && data != null) {
            // The "result" extra must be a non-empty ArrayList of City, because last() throws on
            // an empty list.
            val result = data.getSerializableExtra("result") as ArrayList<City>
            // The picked city is the last entry of the result, with its name and regionCode.
            updateCity(result.last().name, result.last().regionCode)
        }
    }

    fun updateCity(cityName: String?, cityId: String?) {
        // Only ids of at least four characters are used; for example "123456" gives cityId "1234".
        // Shorter or null ids leave the adapter's previous cityId unchanged.
        if ((cityId?.length ?: 0) >= 4) {
            adapter?.cityId = cityId?.substring(0, 4)
        }
        this.showLocateCity(cityName)
    }

}
