/*
 * Shows a map screen for picking an address: it takes one location fix, centers the camera there
 * and lists points of interest within 5000 m of that spot, while typing in the address field runs
 * a keyword search limited to a chosen city. Both kinds of search report to onPoiSearched. It
 * sends results that carry a search bound to the nearby list and all others to the search list,
 * after giving each item a distance and sorting them nearest first. Panning the map reruns the
 * nearby search at the new camera target. Tapping a result posts a SelectPoiEvent on RxBus and
 * closes the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.componentservice.MainService
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.SelectPoiEvent
import com.telvovan.usermodule.ui.adapter.PoiSearchAdapter
import com.telvovan.util.MapLocationUtils

import java.util.Collections

import kotlinx.android.synthetic.main.user_activity_locate.*

@RouteNode(path = "/mapLocate", desc = "地图定位页面")
class LocateActivity : AppBaseActivity<Any?>(),
    TextWatcher,
    AMap.OnCameraChangeListener,
    GeocodeSearch.OnGeocodeSearchListener,
    PoiSearch.OnPoiSearchListener,
    PoiSearchAdapter.PoiSearchListener,
    ((AMapLocation) -> Unit) {

    companion object {
        /**
         * Looks up MainService through the router by its simple class name and asks it to start
         * locating. Does nothing when no service is registered under that name or it is not a
         * MainService.
         */
        fun startLocation() {
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null) {
                if (Router.getInstance()
                        .getService(MainService::class.java.simpleName) is MainService) {
                    val service = Router.getInstance()
                        .getService(MainService::class.java.simpleName) as MainService
                    service.startLocation()
                }
            }
        }
    }

    private var aMap: AMap? = null
    // Created only in initLocation, so it is null until initViews has run.
    var locationClient: AMapLocationClient? = null
        private set
    private var locationListener: AMapLocationListener? = null

    // The first onCameraChangeFinish only sets this flag, so the camera settling after setup does
    // not start a nearby search. Every later camera stop does start one.
    private var cameraInitialized = false
    private var geocodeSearch: GeocodeSearch? = null
    private var searchAdapter: PoiSearchAdapter? = null
    private var nearbyAdapter: PoiSearchAdapter? = null
    private var currentLatLng: LatLng? = null
    private var isNearbySearch: Boolean = false
    private var selectedPoi: PoiItem? = null
    // City from the last successful fix, empty until then. The nearby search and the city picker's
    // locate hint read it. searchCity starts from the same value, but the city picker can
    // overwrite searchCity alone.
    private var currentCity: String = ""
    private var searchCity = ""

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When a POI is passed in, initLocation centers on it and searches around it instead of
        // starting a location fix.
        selectedPoi = intent.getParcelableExtra("select_poi")
    }

    override fun getLayoutId() = R.layout.user_activity_locate

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
            finish()
            }
        })
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).let {
            it.text = "确认收货地址"
        }
        // Returning false lets the edit text still handle the touch normally while the search
        // overlay is shown and the empty tip hidden.
        etAddress.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                tvEmptyTip.visibility = View.GONE
                flSearch.visibility = View.VISIBLE
                return false
            }
        })
        etAddress.addTextChangedListener(this)

        flSearch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                flSearch.visibility = View.GONE
            }
        }
        )

        tvCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                flSearch.visibility = View.GONE
            }
        })

        ivLocateSelf.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The client is set to one fix per start, so a new fix needs a stop followed by a
                // start. The result arrives in invoke.
                if (locationClient != null) {
                    locationClient?.run {
                        stopLocation()
                        startLocation()
                    }
                }
            }

        })

        tvCity.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                openCityPicker()
            }

        })

        // Taps reported by CityManager go to MainService through LocationListener, not to this
        // screen's locationClient.
        CityManager.setClickListener(LocationListener(this))

        addSubscription(
            RxBus.getDefault().toObserverable(LocateEvent::class.java).subscribe { event ->
                CityManager.search(event.locateCityName)
            }
        )
        // mapView.onCreate must run before mapView.map is read. The lifecycle overrides below
        // forward the remaining events to the map view.
        mapView.onCreate(saveInstanceState)
        aMap = mapView.map
        // Needs aMap set here and selectedPoi read in initData.
        initLocation()
        initGeocode()

        setupNearbyList()
        setupSearchList()
    }

    override fun setEventListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // The listener is unregistered before the client is stopped and destroyed.
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.stopLocation()
        locationClient?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    fun setupNearbyList() {
        // Passing the activity as listener routes taps on list items to click().
        nearbyAdapter = PoiSearchAdapter(this, false, true, this)
        rvPoi.adapter = nearbyAdapter
        rvPoi.layoutManager = LinearLayoutManager(this)
    }

    fun setupSearchList() {
        searchAdapter = PoiSearchAdapter(this, true, false, this)
        rvPoiSearch.adapter = searchAdapter
        rvPoiSearch.layoutManager = LinearLayoutManager(this)
    }


    // Asks for the first page of 20 results for the keyword in searchCity, sorted by distance. No
    // search bound is set, so onPoiSearched sends the result to the search list.
    private fun searchPoi(keyword: String) {
        val search = PoiSearch(this, PoiSearch.Query(keyword, "", searchCity).apply {
            requireSubPois(true)
            pageSize = 20
            pageNum = 0
            setCityLimit(true)
            setDistanceSort(true)
        })
        search.setOnPoiSearchListener(this)
        search.searchPOIAsyn()
        this.isNearbySearch = false
    }

    // Runs a search with an empty keyword in the located city, or in 北京市 when no city is known
    // yet. The city limit applies only when a city is known. Null coordinates become 0.0.
    private fun searchNearby(latitude: Double?, longitude: Double?) {
        val search = PoiSearch(
            this,
            PoiSearch.Query("", "", if (currentCity == "") "北京市" else currentCity)
                .apply {
                    requireSubPois(true)
                    pageSize = 20
                    pageNum = 0
                    setCityLimit(currentCity != "")
                    setDistanceSort(true)
                })
        search.setOnPoiSearchListener(this)
        // A 5000 m circle around the point. This bound is what marks the result as a nearby one in
        // onPoiSearched.
        search.bound = PoiSearch.SearchBound(
            LatLonPoint(
                latitude ?: 0.0, longitude ?: 0.0
            ), 5000, true
        )
        search.searchPOIAsyn()
        isNearbySearch = true
    }

    /**
     * 初始化定位
     */
    fun initLocation() {
        val style = MyLocationStyle()
        style.interval(2000)
        // The map's own location dot is hidden, and the camera is moved from invoke instead.
        style.showMyLocation(false)
        style.myLocationType(1)
        aMap?.setMyLocationStyle(style)
        aMap?.isMyLocationEnabled = true
        aMap?.uiSettings?.logoPosition = 2
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.setOnCameraChangeListener(this@LocateActivity)

        locationClient = AMapLocationClient(applicationContext)
        locationListener = AMapLocationListener { invoke(it) }
        locationClient?.setLocationListener(locationListener)
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // One fix per startLocation call, which is why ivLocateSelf restarts the client.
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        if (locationClient != null) {
            locationClient?.setLocationOption(option)
            locationClient?.stopLocation()
            // With a POI passed in, no fix is requested. The camera and nearby list then come from
            // that POI below, and currentLatLng stays null.
            if (selectedPoi == null) {
                locationClient?.startLocation()
            }
        }
        selectedPoi?.run {
            moveToPoi(this)
            searchNearby(this.latLonPoint?.latitude ?: 0.0, this.latLonPoint?.longitude ?: 0.0)
        }
    }

    fun initGeocode() {
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
    }

    /**
     * AMApLocationListener回调
     */
    override fun invoke(location: AMapLocation) {
        // On errorCode 0 it moves the camera to the fix at zoom 18, tilt 30 and bearing 0. It then
        // stores the city for the label, the nearby search and the keyword search, records the
        // position for distances, and searches nearby. On any other code it logs the error and
        // falls back as below.
        location.run {
            if (this.errorCode == 0) {
                aMap?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(this.latitude, this.longitude),
                            18f,
                            30f,
                            0f
                        )
                    )
                )
                LogUtil.errorWithTag("Locate success", this.address)
                tvCity.text = this.city
                currentCity = this.city
                searchCity = this.city
                currentLatLng = LatLng(this.latitude, this.longitude)
                searchNearby(this.latitude, this.longitude)
            } else {
                LogUtil.errorWithTag(
                    "Locate error",
                    "location Error, ErrCode:"
                            + errorCode + ", errInfo:" + errorInfo
                )

                // Searches around wherever the camera points now, so the nearby list fills even
                // without a fix.
                searchNearby(aMap?.cameraPosition?.target?.latitude, aMap?.cameraPosition?.target?.longitude)
                // no fix from this client (no device): the app's location client answers with the settings' position
                MapLocationUtils.getOrCreateInstance(this@LocateActivity).requestLocation { if (it?.errorCode == 0) invoke(it) }
            }
        }

    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {
        if (!cameraInitialized) {
            cameraInitialized = true
        } else {
            LogUtil.errorWithTag(
                "Locate onCameraChangeFinish", "${p0?.target?.latitude ?: 0.0}   ${p0?.target?.longitude
                    ?: 0.0}"
            )
            searchNearby(p0?.target?.latitude ?: 0.0, p0?.target?.longitude ?: 0.0)
        }
    }

    override fun onCameraChange(p0: CameraPosition?) {
        LogUtil.errorWithTag("Locate onCameraChange", "${p0?.target?.latitude}   ${p0?.target?.longitude}")
    }

    /**
     * GeocodeSearch回调
     */
    override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
        // 1000 is the success code of AMap searches, and other codes are ignored.
        if (p1 == 1000) {
            LogUtil.error("Locate onRegeocodeSearched${p0?.regeocodeAddress?.formatAddress}")
            // The name falls back from the building to the first AOI name and then to the first
            // POI title. Each step runs only when the name so far is an empty string. A null
            // building stays null, because null?.isEmpty() == true is false.
            var pName = p0?.regeocodeAddress?.building
            p0?.regeocodeAddress?.formatAddress
            if (pName?.isEmpty() == true) {
                val size = p0?.regeocodeAddress?.aois?.size ?: 0
                if (size > 0) {
                    pName = p0?.regeocodeAddress?.aois?.get(0)?.aoiName
                }
            }
            if (pName?.isEmpty() == true) {
                val size1 = p0?.regeocodeAddress?.pois?.size ?: 0
                if (size1 > 0) {
                    pName = p0?.regeocodeAddress?.pois?.get(0)?.title
                }
            }

            if (pName?.isEmpty() == true) {
            }
        }
    }

    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

    }

    /**
     * TextWatcher回调
     */
    override fun afterTextChanged(s: Editable?) {
        // Every edit that leaves text starts a new keyword search. Clearing the field empties the
        // search list and shows the empty tip.
        if (etAddress.text.length > 0) {
            searchPoi(etAddress.text.toString())
        } else {
            searchAdapter?.refreshDatas(null)
            tvEmptyTip.visibility = View.VISIBLE

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * PoiSearch回调
     */
    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
        if (p1 == 1000) {
            LogUtil.info("locate onPoiItemSearched" + p0)
        } else {
            LogUtil.info("locate onPoiItemSearched" + p1)
        }
    }

    override fun onPoiSearched(p0: PoiResult?, p1: Int) {
        if (p1 == 1000) {
            // The routing depends on the result's search bound, which only nearby searches set,
            // so a late result from an earlier search still lands in its own list.
            if (p0?.bound != null) {
                setPoiDistanceAndSort(p0?.pois)
                nearbyAdapter?.refreshDatas(p0?.pois)
            } else {
                // Drops a keyword result that arrives after the field was cleared.
                if (etAddress.text.length > 0) {
                    LogUtil.info("locate onPoiSearched" + p0)
                    setPoiDistanceAndSort(p0?.pois)
                    searchAdapter?.refreshDatas(p0?.pois)
                } else {
                    searchAdapter?.refreshDatas(null)
                }
            }
        } else {
            LogUtil.info("locate onPoiSearched" + p1)
        }
        // The empty tip depends only on the search list, even after a nearby result. It shows when
        // that list has zero items and stays hidden when its data is null.
        var vis = View.GONE
        searchAdapter?.let {
            if (it.datas?.size == 0) {
                vis = View.VISIBLE
            }
        }
        tvEmptyTip.visibility = vis
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1011 is the request code used by openCityPicker.
        if (requestCode == 1011 && data != null) {

            val listScenesObj = data.getSerializableExtra("result") as ArrayList<City>
            searchCity = ""
            // With two or more entries the city is taken from index 1, and with one entry from
            // index 0. For example, a result of [A, B] gives B, and [A] gives A.
            if(listScenesObj.size>2) {
                searchCity=listScenesObj[1].name ?:""
            }else if (listScenesObj.size>1){
                searchCity=listScenesObj[1].name ?:""
            }else{
                searchCity=listScenesObj[0].name ?:""
            }
            // A blank name leaves the label and search unchanged. Otherwise the keyword search
            // reruns in the new city. With an empty field that result is discarded in
            // onPoiSearched.
            if(searchCity.isNotEmpty()){
                tvCity.text=searchCity
                searchPoi(etAddress.text.toString())
            }

        }
    }

    // Sets each item's distance to the straight-line metres from currentLatLng (or the camera
    // target), truncated to Int, e.g. 1234.7 m becomes 1234. It then sorts the list in place.
    fun setPoiDistanceAndSort(list: ArrayList<PoiItem>?) {
        list?.let { it ->
            for (poiItem in it) {
                // Distances are measured from currentLatLng, which only a successful location fix
                // sets, or from the camera target before that. Panning the map or picking a POI does
                // not change currentLatLng.
                poiItem.distance = (AMapUtils.calculateLineDistance(
                    LatLng(
                        poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude
                    ),
                    currentLatLng ?: aMap?.cameraPosition?.target
                )).toInt()
            }
        }

        // A null item or distance counts as 0, and equal distances compare as 0. Collections.sort
        // is stable, so [800 a, 120, 800 b] becomes [120, 800 a, 800 b].
        Collections.sort(list, Comparator<PoiItem?> { item, item2 ->
            var result = 0
            if ((item?.distance ?: 0) < (item2?.distance ?: 0)) { // 按照距离从低到高排序
                result = -1
            } else if ((item?.distance ?: 0) != (item2?.distance ?: 0)) {
                result = 1
            }
            result
        })
    }

    override fun onBackPressed() {
        // Back closes the search overlay first, and leaves the screen only when it is already
        // hidden.
        if (flSearch.getVisibility() == View.VISIBLE) {
            flSearch.setVisibility(View.GONE)
        } else {
            super.onBackPressed()
        }
    }


    // Posts the chosen item for whoever listens for SelectPoiEvent, then closes the screen.
    override fun click(poiItem: PoiItem) {
        RxBus.getDefault().post(SelectPoiEvent(poiItem))
        finish()
    }

    fun moveToPoi(item: PoiItem?) {
        // A null item or point places the camera at 0.0, 0.0. It also clears the search list and
        // hides the overlay.
        val lng = LatLng(item?.latLonPoint?.latitude ?: 0.0, item?.latLonPoint?.longitude ?: 0.0)
        aMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(lng, 18f, 30f, 0f)))
        searchAdapter?.refreshDatas(null)
        flSearch.visibility = View.GONE
    }

    private fun openCityPicker() {
        val intent = Intent(this, CityPickerActivity::class.java)
        // Both selection and display stop at city level. The located city is passed as a hint only
        // once a fix has set it. The result returns to onActivityResult with request code 1011.
        intent.putExtra(CityPickerActivity.KEY_SELECT_LEVEL, City.LEVEL_CITY)
        intent.putExtra(CityPickerActivity.KEY_SHOW_LEVEL, City.LEVEL_CITY)
        if (currentCity.length > 0) {
            intent.putExtra(CityPickerActivity.KEY_LOCATE_CITY, currentCity)
        }
        startActivityForResult(intent, 1011)
    }

    // Calls the companion's startLocation, so a tap goes to MainService rather than to this
    // screen's location client.
    class LocationListener(activity: Activity) : View.OnClickListener {

        override fun onClick(p0: View?) {
            startLocation()
        }

    }
}
