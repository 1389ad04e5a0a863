/*
 * Airport picker screen: a row for the airport near the located city, a full list with a letter
 * side bar, and a search overlay that filters the loaded list. setEventListener wires the views
 * and calls initAirportData, which reads the city from MainService through the Router, listens for
 * LocateEvent, and asks the presenter for both the located and the full list. The presenter
 * answers through reqAirportListSuccess, whose isForLocate flag sends the result to the locate row
 * or the list. Every choice ends in selectAirport, which posts an AirportSelectEvent on RxBus and
 * closes the screen.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityManager
import com.telvovan.componentservice.MainService
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.CharacterParser
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.StringUtil
import com.telvovan.libcore.view.CustomSideLetterBar
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IAirportSelectContract
import com.telvovan.thirdaccessmodule.contract.presenter.AirportSelectPresenterImpl
import com.telvovan.thirdaccessmodule.model.AirportBean
import com.telvovan.thirdaccessmodule.model.AirportSelectEvent
import com.telvovan.thirdaccessmodule.ui.adapter.AirportSearchAdapter
import com.telvovan.thirdaccessmodule.ui.adapter.AirportSelectAdapter

import rx.functions.Action1

@RouteNode(path = "/airportsList", desc = "机场城市列表")
class AirportsListActivity : AppBaseActivity<Any>(), TextWatcher, IAirportSelectContract.IAirportSelectView {

    /**
     * loadAllAirports and loadLocateAirports cast presenter to IAirportSelectPresenter, so an
     * override of createSelectPresenter must still return that type.
     */
    override fun createPresenter(): Any? = createSelectPresenter()

    /**
     * City name sent with the locate request; it is set from MainService at start and again on
     * each LocateEvent.
     */
    var locateCity: String? = null
    /**
     * Country filter passed with both airport requests.
     */
    private var countryCode: String? = null
    /**
     * Replaced by each full-list result; filterAirports searches its datas and the side bar asks
     * it for letter positions.
     */
    var airportAdapter: AirportSelectAdapter? = null
        private set
    private var searchAdapter: AirportSearchAdapter? = null
    /**
     * Read when the locate row is tapped: true picks the first located airport, false posts a null
     * selection.
     */
    var shouldLocate = true
        private set

    protected fun createSelectPresenter(): IAirportSelectContract.IAirportSelectPresenter {
        return AirportSelectPresenterImpl(this)
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.third_activity_airport_select
    }

    override fun initViews(saveInstanceState: Bundle?) {}

    /**
     * 设置事件监听器
     */
    override fun setEventListener() {
        // Back in the title bar closes the screen without posting any selection.
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "机场选择"
        // Only starts location; the new city comes back later as a LocateEvent handled in
        // initAirportData.
        findViewById<TextView>(R.id.btnRelocate).setOnClickListener { requestLocation() }
        findViewById<ItemArrowRightView>(R.id.btnSelectCountry).setOnClickListener { selectAirport(null) }
        findViewById<EditText>(R.id.etAirportName).addTextChangedListener(this)
        // Returning false lets the EditText still take focus and handle the touch after the
        // overlay is shown.
        findViewById<EditText>(R.id.etAirportName).setOnTouchListener { _, _ ->
            if (findViewById<FrameLayout>(R.id.flSearch).visibility == View.GONE) {
                findViewById<FrameLayout>(R.id.flSearch).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCancelSearch).visibility = View.VISIBLE
            }
            return@setOnTouchListener false
        }
        findViewById<ImageView>(R.id.ivClearSearch).setOnClickListener { findViewById<EditText>(R.id.etAirportName).setText("") }
        // With a click listener the overlay is clickable, so taps on its empty area stop there and
        // do not reach the list beneath.
        findViewById<FrameLayout>(R.id.flSearch).setOnClickListener { LogUtil.info("点击空处") }
        findViewById<TextView>(R.id.btnCancelSearch).setOnClickListener {
            findViewById<EditText>(R.id.etAirportName).setText("")
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.GONE
            findViewById<TextView>(R.id.btnCancelSearch).visibility = View.GONE
        }
        // Placeholder handler that posts a null selection until the first located result replaces
        // it in reqAirportListSuccess.
        findViewById<TextView>(R.id.tvLocateAirport).setOnClickListener { selectAirport(null) }
        initAirportData()
    }

    fun initAirportData() {
        // Each LocateEvent updates locateCity and either reloads the located airports or resets
        // the row to "全国".
        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java)
                .subscribe(object : Action1<LocateEvent> {
                    override fun call(locateEvent: LocateEvent) {
                        hideLoading()
                        locateCity = locateEvent.locateCityName
                        shouldLocate = !locateCity.isNullOrEmpty()
                        CityManager.search(locateCity)
                        // shouldLocate follows each locate result, so a result with no city
                        // shows "全国".
                        if (shouldLocate) {
                            loadLocateAirports()
                        } else {
                            showLocateCity(null)
                        }
                    }
                }))
        // A null or empty name from MainService counts as no city: shouldLocate is cleared and the
        // row shows "全国" without a locate request.
        val locateCityName = fetchLocateCityName()
        if (locateCityName != null && locateCityName.length > 0) {
            locateCity = locateCityName
            loadLocateAirports()
        } else {
            shouldLocate = false
            showLocateCity(null)
        }
        // The full list is requested whatever the location outcome.
        loadAllAirports()
    }

    /**
     * Returns "" when no MainService is registered under its simple class name; it returns null
     * only if the service itself returns null.
     */
    fun fetchLocateCityName(): String? {
        var city: String? = ""
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val mainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            city = mainService.getLocateCityName()
        }
        return city
    }

    /**
     * A null city shows "当前机场：全国".
     */
    fun showLocateCity(city: String?) {
        findViewById<TextView>(R.id.tvLocateAirport).text = "当前机场：${city ?: "全国"}"
    }

    /**
     * isForLocate false sends the result to showAirportList.
     */
    fun loadAllAirports() {
        (presenter as IAirportSelectContract.IAirportSelectPresenter).reqAirportList(false, "", countryCode, 1)
    }

    /**
     * isForLocate true sends the result to the locate row in reqAirportListSuccess.
     */
    fun loadLocateAirports() {
        (presenter as IAirportSelectContract.IAirportSelectPresenter).reqAirportList(true, locateCity, countryCode, null)
    }

    override fun reqAirportListSuccess(isForLocate: Boolean, list: List<AirportBean>?) {
        if (isForLocate) {
            // shouldLocate is read at tap time, so a later LocateEvent with no city makes this row
            // post null even after a list arrived.
            findViewById<TextView>(R.id.tvLocateAirport).setOnClickListener {
                if (shouldLocate) {
                    selectAirport(list?.firstOrNull())
                } else {
                    selectAirport(null)
                }
            }
            // An empty list shows "全国". A null list also gives a null name below and so shows
            // "全国".
            if (list != null && list.size == 0) {
                showLocateCity(null)
            } else {
                showLocateCity(list?.get(0)?.airportName)
            }
        } else {
            showAirportList(list)
        }
    }

    /**
     * Each call builds new adapters for both lists, so any search results shown earlier are
     * dropped.
     */
    fun showAirportList(list: List<AirportBean>?) {
        airportAdapter = AirportSelectAdapter(this, list)
        findViewById<RecyclerView>(R.id.rvAirport).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAirport).adapter = airportAdapter
        airportAdapter?.listener = (object : AirportSelectAdapter.OnAirportClickListener {
            override fun onAirportSelect(airportBean: AirportBean) {
                selectAirport(airportBean)
            }
        })
        // The side bar shows only the letters the adapter derived from this list.
        setSideBarLetters(airportAdapter?.letters)
        searchAdapter = AirportSearchAdapter(this)
        searchAdapter?.listener = (object : AirportSelectAdapter.OnAirportClickListener {
            override fun onAirportSelect(airportBean: AirportBean) {
                selectAirport(airportBean)
            }
        })
        findViewById<RecyclerView>(R.id.rvAirportSearch).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAirportSearch).adapter = searchAdapter
    }

    /**
     * A failed request leaves the row and lists as they were.
     */
    override fun reqListFailed() {}

    fun setSideBarLetters(letters: List<String>?) {
        findViewById<CustomSideLetterBar>(R.id.sideBar).setOverlay(findViewById<TextView>(R.id.tvLetterOverlay))
        findViewById<CustomSideLetterBar>(R.id.sideBar).setNeedHighLight(false)
        findViewById<CustomSideLetterBar>(R.id.sideBar).setOnLetterChangedListener(object : CustomSideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // position is null when no full list has loaded yet, and -1 is then passed on.
                val position = airportAdapter?.getPositionForLetter(letter)
                findViewById<RecyclerView>(R.id.rvAirport).scrollToPosition(position ?: -1)
                val mLayoutManager = findViewById<RecyclerView>(R.id.rvAirport).layoutManager as LinearLayoutManager
                // Offset 0 puts the first row for the letter at the top of the list, not just
                // somewhere in view.
                mLayoutManager.scrollToPositionWithOffset(position ?: -1, 0)
            }
        })
        findViewById<CustomSideLetterBar>(R.id.sideBar).setSideBarIndex(letters?.toTypedArray())
    }

    /**
     * While the search overlay is open, back closes it and clears the text. Only the next back
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.flSearch).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.btnCancelSearch).visibility = View.GONE
            findViewById<EditText>(R.id.etAirportName).setText("")
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * selectAirport may post a null airport, as from the country button or the locate row without
     * a city. It finishes right after posting.
     */
    fun selectAirport(airportBean: AirportBean?) {
        RxBus.getDefault().post(AirportSelectEvent(airportBean))
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The clear icon shows only while there is text, and every edit filters again.
     */
    override fun afterTextChanged(s: Editable?) {
        if (findViewById<EditText>(R.id.etAirportName).text.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.ivClearSearch).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivClearSearch).visibility = View.VISIBLE
        }
        filterAirports(findViewById<EditText>(R.id.etAirportName).text.toString())
    }

    /**
     * An airport matches if its name contains the raw text or StringUtil matches its name against
     * the pinyin of the text. For example, "北" matches "北京首都" by contains. An empty string matches
     * every airport, because contains("") is true.
     */
    fun filterAirports(searchStr: String) {
        val list = ArrayList<AirportBean>()
        val characterParser = CharacterParser.getInstance()
        characterParser.setSource(searchStr)
        val searchPinyinStr = characterParser.getPinyin()
        // Only the loaded full list is searched. Before it arrives airportAdapter is null, so
        // nothing matches and the tip shows.
        airportAdapter?.datas?.forEach {
            if (it.airportName.contains(searchStr) || StringUtil.matchesPinyinSearch(it.airportName, searchPinyinStr)) {
                list.add(it)
            }
        }
        searchAdapter?.refreshDatas(list)
        if (list.isEmpty()) {
            findViewById<TextView>(R.id.tvSearchTip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvSearchTip).visibility = View.GONE
        }
    }

    companion object {

        /**
         * Declared in the companion so click handlers can call it without an instance. It does
         * nothing when MainService is not registered.
         */
        fun requestLocation() {
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                    && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                val mainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
                mainService.startLocation()
            }
        }
    }
}
