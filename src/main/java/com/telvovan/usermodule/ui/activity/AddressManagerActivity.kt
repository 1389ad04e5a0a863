/*
 * Shows the user's delivery addresses and lets them delete one, set a default, edit one or pick
 * one, and can also offer the current location plus a place search. The presenter loads and
 * changes addresses and reports back through getAddressList, delAddressSuccess and
 * selectDefaultSuccess, which update addressAdapter and then the empty view. RxBus events make the
 * list reload. When location is enabled, initLocation gets one fix and onLocated stores the city,
 * latLng and selectedPoi. Typing then runs searchPoi limited to cityName, and onPoiSearched sorts
 * the hits by distance from latLng. A chosen place or address goes back to the caller as JSON
 * under "addressJson".
 */
package com.telvovan.usermodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.componentservice.MainService
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.AddressEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IAddressManagerContract
import com.telvovan.usermodule.contract.presenter.AddressManagerPresenterImpl
import com.telvovan.usermodule.model.AddressPriorityEvent
import com.telvovan.usermodule.ui.adapter.AddressAdapter
import com.telvovan.usermodule.ui.adapter.PoiSearchAdapter
import com.telvovan.util.MapLocationUtils

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.user_activity_address_manager.*

import org.json.JSONObject

/**
 * Implementing Function1<Any, Unit> lets this activity be handed over as a plain callback for
 * location results.
 */
@RouteNode(desc = "地址管理页面", path = "/addressmanager")
class AddressManagerActivity : AppBaseActivity<AddressManagerPresenterImpl>(), TextWatcher, PoiSearch.OnPoiSearchListener,
        IAddressManagerContract.IAddressManagerView, PoiSearchAdapter.PoiSearchListener, Function1<Any, Unit> {

    //定位结果回调
    override fun invoke(p1: Any) {
        // Any argument that is not an AMapLocation throws ClassCastException here.
        onLocated(p1 as AMapLocation)
    }

    companion object {
        fun startLocation() {
            // Returns silently when no MainService is registered under its simple class name, so
            // the locate request is simply dropped.
            if (Router.getInstance().getService(MainService::class.java.simpleName) == null || Router.getInstance().getService(MainService::class.java.simpleName) !is MainService) return
            val mainService: MainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            mainService.startLocation()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_address_manager
    }

    /**
     * Every routed flag arrives as a string and counts as on only when it equals "true" exactly;
     * null or any other text means off.
     */
    @Autowired(name = "isNeedShowLeftSelect")
    @JvmField
    var needShowLeftSelect: String? = null

    @Autowired(name = "isPoiClickFinish")
    @JvmField
    var poiClickFinish: String? = null

    @Autowired(name = "selectAddressId")
    @JvmField
    var selectAddressId: String? = null

    @Autowired(name = "isNeedShowLocateView")
    @JvmField
    var needShowLocateView: String? = null //是否需要显示定位

    @Autowired(name = "isNeedLimitSameCity")
    @JvmField
    var needLimitSameCity: String? = null //是否同城限制

    @Autowired(name = "locateCity")
    @JvmField
    var locateCity: String? = null  //上层页面定位城市


    var addressAdapter: AddressAdapter? = null
        private set

    private var poiSearchAdapter: PoiSearchAdapter? = null
    var locationClient: AMapLocationClient? = null
        private set
    private var locationListener: AMapLocationListener? = null

    /**
     * Stays null until the first successful fix; sortPoiByDistance measures every search hit from
     * this point.
     */
    private var latLng: LatLng? = null //用户定位的位置
    /**
     * Built in onLocated and returned as-is when tvSelfAddress is tapped.
     */
    var selectedPoi: PoiItem? = null //当前定位的poi信息
        private set

    /**
     * All three stay empty until a fix or a city pick. city preselects the picker, and cityName
     * limits the place search.
     */
    private var cityCode = ""
    private var city = ""
    private var cityName = ""


    override fun setEventListener() {

    }

    override fun createPresenter() = newPresenter()

    protected fun newPresenter(): AddressManagerPresenterImpl {
        return AddressManagerPresenterImpl(this)
    }

    /**
     * The adapter must exist before the list is requested, because the presenter's getAddressList
     * callback fills it. The location and search views start only when needShowLocateView is
     * "true".
     */
    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener({ finish() })
        if ("true" == needShowLeftSelect) {
            (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "选择收货地址"
        } else {
            (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "收货地址管理"
        }

        initAdapter()

        (presenter as AddressManagerPresenterImpl).getRecvAddressList()

        initEvents()

        if ("true" == needShowLocateView) {
            rlPoiSearchLayout.visibility = View.VISIBLE
            clLocate.visibility = View.VISIBLE
            initLocation()
            initPoiSearch()
        }

    }


    private fun openAddAddress() {
        UIRouter.getInstance().openUri(this, "Black://user/editaddress", null)
    }

    private fun initAdapter() {
        // The select icon, preselected id, same-city filter and caller's city all come from the
        // routed fields, so they must be injected before initViews runs.
        val showSelectIcon = "true" == needShowLeftSelect
        addressAdapter = AddressAdapter(this, showSelectIcon, selectAddressId)
        addressAdapter?.setCityFilter("true" == needLimitSameCity)
        addressAdapter?.setCurrentCity(locateCity)

        rvAddressManager.layoutManager = LinearLayoutManager(this)
        rvAddressManager.adapter = addressAdapter
        // Adds a 10dp top gap above every row, the first one included.
        rvAddressManager.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = UIUtils.dip2px(context, 10f)
            }
        })
    }


    /**
     * Click listeners are set again on each load, and the add button only becomes visible once a
     * list has arrived.
     */
    override fun getAddressList(addressList: List<DeliveryAddressVO>?) {
        addressAdapter?.refreshDatas(addressList)
        btnAddAddress.visibility = View.VISIBLE
        btnAddAddress.setOnClickListener {
            openAddAddress()
        }

        btnAddAddressForEmpty.setOnClickListener {
            openAddAddress()
        }

        rvAddressManager.scrollToPosition(0)

        updateEmptyView()
    }

    /**
     * Deleting the default address reloads the whole list instead of patching it locally. For any
     * other row, the row is removed and every row from position to the end is renotified, so later
     * rows pick up their new indexes. For example, deleting index 2 of 5 leaves 3 items and calls
     * notifyItemRangeChanged(2, 3).
     */
    override fun delAddressSuccess(position: Int) {
        val deliveryAddressVO = addressAdapter?.getDatas()?.get(position)
        if (deliveryAddressVO != null && deliveryAddressVO.isDefault == 1) {
            refreshAddressList()
        } else {
            addressAdapter?.notifyItemRemoved(position)
            addressAdapter?.getDatas()?.removeAt(position)
            addressAdapter?.notifyItemRangeChanged(position, addressAdapter?.getDatas()?.size ?: 0)
        }
        updateEmptyView()

        postRefreshEvent()
    }

    /**
     * Sets the chosen row to 1 and every other row to 0, so exactly one local row is flagged as
     * default before the full redraw.
     */
    override fun selectDefaultSuccess(position: Int) {

        addressAdapter?.getDatas()?.get(position)?.isDefault = 1
        if (addressAdapter?.getDatas() != null
                && (addressAdapter?.getDatas()?.size ?: 0) > 0) {
            for (i in addressAdapter?.getDatas()!!.indices) {
                if (i != position) {
                    addressAdapter?.getDatas()?.get(i)?.isDefault = 0
                }
            }
        }

        addressAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the empty view when the adapter holds no rows or null data, and does nothing if the
     * adapter was never created.
     */
    private fun updateEmptyView() {
        if (addressAdapter != null) {
            if ((addressAdapter?.getDatas()?.size ?: 0) > 0) {
                llEmptyView.visibility = View.GONE
            } else {
                llEmptyView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A TYPE_REFRESH event reloads the list and, in select mode, rebroadcasts a priority refresh;
     * all other types are ignored.
     */
    private fun initEvents() {
        val addressEventSubscription = RxBus.getDefault().toObserverable(AddressEvent::class.java)
                .subscribe { addressEvent ->
                    if (addressEvent != null) {
                        when (addressEvent.type) {
                            AddressEvent.TYPE_REFRESH -> {
                                refreshAddressList()
                                postRefreshEvent()
                            }
                        }
                    }
                }
        addSubscription(addressEventSubscription)

        // Only moves the highlighted address while in select mode.
        addSubscription(RxBus.getDefault().toObserverable(AddressPriorityEvent::class.java)
                .subscribe { addressPriorityEvent ->
                    if ("true" == needShowLeftSelect) {
                        addressAdapter?.setSelectedAddressId(addressPriorityEvent.addressId.toString())
                        addressAdapter?.notifyDataSetChanged()
                    }
                })


        // Stopping first makes the one-shot client take a fresh fix instead of ignoring the start
        // call.
        btnReLocate.setOnClickListener {
            if (locationClient != null) {
                locationClient?.stopLocation()
                locationClient?.startLocation()
            }
        }

        // Touching the field opens the search overlay; returning false lets the EditText still
        // take focus and place the cursor.
        etAddressName.setOnTouchListener { _, _ ->
            tvEmptyTip.visibility = View.GONE
            flSearch.visibility = View.VISIBLE
            false
        }

        flSearch.setOnClickListener {
            flSearch.visibility = View.GONE
        }
        tvCancel.setOnClickListener {
            flSearch.visibility = View.GONE
        }

        etAddressName.addTextChangedListener(this)

        tvCity.setOnClickListener { openCityPicker() }

        // A city tap in CityManager asks MainService to locate, and the resulting LocateEvent
        // feeds its city name back into CityManager.search.
        CityManager.setClickListener(LocationListener(this))

        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java)
                .subscribe { locateEvent ->
                    CityManager.search(locateEvent.locateCityName)
                })

        tvSelfAddress.setOnClickListener { returnPoiResult(selectedPoi) }


    }

    /**
     * A null position falls back to 0, and a missing id falls back to 0. The presenter gets back
     * the position so delAddressSuccess can act on the same row.
     */
    fun showDeleteDialog(position: Int?) {
        val dialog = CustomDialog()
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        dialog.setContent("您确认要删除地址吗？")
        dialog.setOnLeftClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            (presenter as AddressManagerPresenterImpl).delAddress(position ?: 0, addressAdapter?.getDatas()?.get(position
                    ?: 0)?.id
                    ?: 0)
        })
        dialog.show(supportFragmentManager, "删除对话框")
    }

    /**
     * Uses the same null fallbacks as deletion; the outcome arrives in selectDefaultSuccess.
     */
    fun selectDefaultAddress(position: Int?) {
        (presenter as AddressManagerPresenterImpl).selectDefault(position ?: 0, addressAdapter?.getDatas()?.get(position
                ?: 0)?.id
                ?: 0)
    }

    /**
     * Sends the row to the editor under "update_info". The editor then fires AddressEvent
     * refreshes, which reload this list.
     */
    fun openEditAddress(position: Int?) {
        val deliveryAddressVO = addressAdapter?.getDatas()?.get(position ?: 0)
        val bundle = Bundle()
        bundle.putParcelable("update_info", deliveryAddressVO)
        UIRouter.getInstance().openUri(this, "Black://user/editaddress", bundle)
    }

    fun refreshAddressList() {
        (presenter as AddressManagerPresenterImpl).getRecvAddressList()
    }

    /**
     * Only the select-mode caller is told about the change.
     */
    fun postRefreshEvent() {
        if ("true" == needShowLeftSelect) {
            RxBus.getDefault().post(AddressEvent(AddressEvent.TYPE_REFRESH_PRIORITY))
        }
    }

    /**
     * Passing this as the listener routes row taps through click into onPoiSelected.
     */
    fun initPoiSearch() {
        poiSearchAdapter = PoiSearchAdapter(this, true, false, this)
        rvPoiSearch.adapter = poiSearchAdapter
        rvPoiSearch.layoutManager = LinearLayoutManager(this)
    }

    fun initLocation() {
        //初始化client
        locationClient = AMapLocationClient(applicationContext)
        // Sends every fix from this client to onLocated, the same handler used by invoke.
        locationListener = AMapLocationListener {
            onLocated(it)
        }
        //设置定位回调监听
        locationClient?.setLocationListener(locationListener)
        //初始化AMapLocationClientOption对象
        val locationOption = AMapLocationClientOption()
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Together, these settings make the client deliver a single fix with the latest position
        // and then stop, so btnReLocate has to restart it.
        locationOption.isOnceLocation = true
        locationOption.isOnceLocationLatest = true
        if (locationClient != null) {
            //给定位客户端对象设置定位参数
            locationClient?.setLocationOption(locationOption)

            locationClient?.stopLocation()
            locationClient?.startLocation()
        }
    }

    /**
     * The client is stopped, unhooked and destroyed before super so it cannot call back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        locationClient?.stopLocation()
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.onDestroy()
        super.onDestroy()
    }

    /**
     * Asks for the first page of up to 20 hits for keyword, restricted to cityName and
     * distance-sorted. The answer arrives asynchronously in onPoiSearched.
     */
    private fun searchPoi(keyword: String) {
        val query = PoiSearch.Query(keyword, "", cityName)
        query.requireSubPois(true)
        query.pageSize = 20
        query.pageNum = 0
        query.cityLimit = true //只在当前城市搜索
        query.isDistanceSort = true //距离排序
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }


    /**
     * On success, the city fields, latLng and a synthetic PoiItem with an empty id are set; its
     * snippet joins street, number and place name, so "A Road", "12" and "B" give "A Road12B". On
     * failure, both labels show the failure text and the row is disabled. Error code 12 also shows
     * the locate dialog, and MapLocationUtils is asked for a position.
     */
    fun onLocated(location: AMapLocation) {
        // Re-enabled on every call, so a later success undoes the disable set by an earlier
        // failure.
        tvSelfAddress.isEnabled = true
        if (location.errorCode == 0) {
            LogUtil.errorWithTag("Locate success", location.address)
            tvCity.text = location.city
            city = location.city
            cityName = location.city
            cityCode = location.cityCode
            tvSelfAddress.text = location.poiName
            latLng = LatLng(location.latitude, location.longitude)
            selectedPoi = PoiItem("", LatLonPoint(location.latitude, location.longitude), location.poiName, location.street + location.streetNum + location.poiName)
            selectedPoi!!.cityName = location.city
            selectedPoi!!.adName = location.district
        } else {
            LogUtil.errorWithTag("Locate error", "location Error, ErrCode:"
                    + location.errorCode + ", errInfo:"
                    + location.errorInfo)
            tvCity.text = "定位失败"
            tvSelfAddress.text = "定位失败"
            if (location.errorCode == 12) {
                DialogUtils.showLocateDialogOnTopActivity(this)
            }
            tvSelfAddress.isEnabled = false
            // no fix from this client (no device): the app's location client answers with the settings' position
            MapLocationUtils.getOrCreateInstance(this).requestLocation { if (it?.errorCode == 0) onLocated(it) }
        }
    }

    /**
     * Single-item lookups are only logged; nothing on screen changes.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
        if (rCode == 1000) {
            LogUtil.info("locate onPoiItemSearched$poiItem")
        } else {
            LogUtil.info("locate onPoiItemSearched$rCode")
        }
    }

    /**
     * Only rCode 1000 updates the list. If the field was cleared while the search ran, the list is
     * cleared so stale hits do not appear. When getDatas is null, size == 0 is false, so the empty
     * tip stays hidden.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == 1000) {
            if (etAddressName.text.length > 0) {
                LogUtil.info("locate onPoiSearched$result")
                sortPoiByDistance(result?.pois)
                poiSearchAdapter?.refreshDatas(result?.pois)
            } else {
                poiSearchAdapter?.refreshDatas(null)
            }

        } else {
            LogUtil.info("locate onPoiSearched$rCode")
        }

        if (poiSearchAdapter?.getDatas()?.size == 0) {
            tvEmptyTip.visibility = View.VISIBLE
        } else {
            tvEmptyTip.visibility = View.GONE
        }
    }

    /**
     * Every edit starts a new asynchronous search; an empty field clears the list and shows the
     * tip without searching.
     */
    override fun afterTextChanged(s: Editable?) {
        if (etAddressName.text.length > 0) {
            searchPoi(etAddressName.text.toString())
        } else {
            poiSearchAdapter?.refreshDatas(null)
            tvEmptyTip.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Back first closes the search overlay and only leaves the page when the overlay is already
     * hidden.
     */
    override fun onBackPressed() {
        if (flSearch.visibility == View.VISIBLE) {
            flSearch.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 1011 is the request code from openCityPicker. cityName is cleared first and then takes entry
     * 1 when the list has at least two entries, so 3 entries give cities[1].name. With fewer
     * entries it stays empty, and neither the label nor the search changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1011 && data != null) {
            var cities = data.getSerializableExtra("result") as ArrayList<City>
            cityName = ""
            if (cities.size > 2) {
                cityName = cities[1].name ?: ""
            } else if (cities.size > 1) {
                cityName = cities[1].name ?: ""
            }

            if (cityName.isNotEmpty()) {
                tvCity.text = cityName
                searchPoi(etAddressName.text.toString())
            }
        }
    }

    /**
     * Writes the straight-line distance from latLng in metres, truncated to an int (120.7 becomes
     * 120), into each hit, then sorts ascending. Null items count as distance 0, and
     * Collections.sort keeps equal distances in their original order.
     */
    fun sortPoiByDistance(sourceList: ArrayList<PoiItem>?) {
        if (sourceList != null) {
            for (item in sourceList) {
                item.distance = AMapUtils.calculateLineDistance(LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude), latLng).toInt()
            }
        }

        Collections.sort(sourceList, Comparator<PoiItem> { o1, o2 ->
            var flag = 0
            if ((o1?.distance ?: 0) < (o2?.distance ?: 0)) {
                flag = -1
            } else if ((o1?.distance ?: 0) > (o2?.distance ?: 0)) {
                flag = 1
            }
            flag
        })
    }

    override fun click(poiItem: PoiItem) {
        onPoiSelected(poiItem)
    }

    /**
     * With poiClickFinish set, the place goes straight back to the caller; otherwise it opens the
     * editor prefilled under "select_poi".
     */
    private fun onPoiSelected(poiItem: PoiItem?) {
        if ("true" == poiClickFinish) {
            returnPoiResult(poiItem)
        } else {
            val bundle = Bundle()
            bundle.putParcelable("select_poi", poiItem)
            UIRouter.getInstance().openUri(this, "Black://user/editaddress", bundle)
        }
    }

    /**
     * Builds the result JSON from the place. org.json drops any key whose value is null, so a
     * missing area or city is left out rather than stored as null.
     */
    fun returnPoiResult(selectedPoi: PoiItem?) {
        val intent = Intent()
        val result = JSONObject()
        selectedPoi?.distance
        selectedPoi?.businessArea
        result.put("latitude", selectedPoi?.latLonPoint?.latitude)
        result.put("receiveCity", selectedPoi?.cityName)
        result.put("locateAddress", selectedPoi?.title)
        result.put("longitude", selectedPoi?.latLonPoint?.longitude)
        result.put("detailAddress", selectedPoi?.snippet)
        result.put("receiveArea", selectedPoi?.adName ?: null)
        intent.putExtra("addressJson", result.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Uses the same "addressJson" key as returnPoiResult, so the caller reads one extra whether a
     * saved address or a place was chosen.
     */
    fun returnAddressResult(deliveryAddressVO: DeliveryAddressVO) {
        val intent = Intent()
        intent.putExtra("addressJson", Gson().toJson(deliveryAddressVO))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The picker shows and selects only city level, preselects the located city once known, and
     * answers in onActivityResult under 1011.
     */
    private fun openCityPicker() {
        val intent = Intent(this, CityPickerActivity::class.java)
        intent.putExtra(CityPickerActivity.KEY_SHOW_LEVEL, City.LEVEL_CITY)
        intent.putExtra(CityPickerActivity.KEY_SELECT_LEVEL, City.LEVEL_CITY)
        if (city.isNotEmpty()) {
            intent.putExtra(CityPickerActivity.KEY_LOCATE_CITY, city)
        }

        startActivityForResult(intent, 1011)
    }

    /**
     * Ignores the activity it is given and just triggers the static startLocation.
     */
    class LocationListener(activity: Activity) : View.OnClickListener {
        override fun onClick(view: View?) {
            AddressManagerActivity.startLocation()
        }

    }
}
