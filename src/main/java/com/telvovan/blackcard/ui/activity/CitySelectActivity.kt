/*
 * Runs a city picker screen. In initViews it subscribes to locate events, asks the presenter for
 * the city lists and starts location. When the presenter calls back, setupCityLists builds the
 * grouped list, the letter sidebar and the search list. A locate result can arrive before or after
 * the list adapter exists, so it is kept in locateStatus and locateCityName and handed over at
 * whichever point comes second. Picking a city ends the activity with RESULT_OK and the chosen
 * CityBean under the key "result".
 */
package com.telvovan.blackcard.ui.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.blackcard.R
import com.telvovan.blackcard.contract.ICitySelectContract
import com.telvovan.blackcard.contract.presenter.CitySelectPresenterImpl
import com.telvovan.blackcard.ui.adapter.CitySelectAdapter
import com.telvovan.blackcard.ui.adapter.SearchCityAdapter
import com.telvovan.component.city.CityManager
import com.telvovan.componentservice.MainService
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.CharacterParser
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.StringUtil
import com.telvovan.libcore.view.CustomSideLetterBar

import rx.functions.Action1

/**
 * description: 城市列表
 */
@RouteNode(path = "/citySelect", desc = "城市选择页面")
class CitySelectActivity : AppBaseActivity<Any>(), ICitySelectContract.ICitySelectView, TextWatcher {

    /**
     * The base class is typed with Any, so callers must cast the presenter back to
     * ICitySelectPresenter.
     */
    override fun createPresenter(): Any = newPresenter()

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_city_select

    override fun setEventListener() {
    }

    /**
     * The presenter gets this activity as its view, so its getStoreCitySuccess callback arrives in
     * this class.
     */
    protected fun newPresenter(): ICitySelectContract.ICitySelectPresenter {
        return CitySelectPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {

        // The left title icon closes the screen without calling setResult.
        findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }

        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).apply {
            text = "城市选择"
        }

        findViewById<View>(R.id.icTitleView).findViewById<ImageView>(R.id.iv_Right).apply {
            setImageResource(R.drawable.ic_title_point)
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // this@apply is the right title ImageView, so the popup is tied to that icon.
                    DialogUtils.showTitlePointPopupWindow(this@apply)
                }
            })
        }

        // The activity is its own TextWatcher, and only afterTextChanged does any work.
        findViewById<EditText>(R.id.etCityName).addTextChangedListener(this)

        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java)
                .subscribe(object : Action1<LocateEvent> {
                    override fun call(t: LocateEvent) {
                        // Any of these counts as a failure, for example a successful locate that
                        // reports an empty name.
                        if (!t.isLocateSuccess || t.locateCityName == null || t.locateCityName!!.isEmpty()) {
                            // Failure is kept in these fields as well, so that setupCityLists can
                            // hand it to an adapter built later.
                            locateStatus = 666
                            locateCityName = getString(R.string.city_select_locate_failed)
                            cityAdapter?.setLocateInfo(locateStatus, locateCityName)
                        } else {
                            locateStatus = 888
                            // The null check above means the elvis fallback is never used here; it
                            // only satisfies the type.
                            locateCityName = t.locateCityName ?: ""
                            cityAdapter?.setLocateInfo(locateStatus, locateCityName)
                            // CityManager.search runs only for a successful locate, after the
                            // adapter has been updated.
                            CityManager.search(t.locateCityName)
                        }
                    }
                })
        )

        (getPresenter() as ICitySelectContract.ICitySelectPresenter).getStoreCity()

        // Location starts in the same pass as the list request, so the locate event may come
        // before setupCityLists runs.
        startLocation()
    }

    /**
     * This is called from getStoreCitySuccess. Calling it again builds new adapters and replaces
     * the old ones.
     */
    fun setupCityLists(hotCityList: List<CityBean>, cityList: List<CityBean>) {
        cityAdapter = CitySelectAdapter(this, hotCityList, cityList).apply {
            findViewById<RecyclerView>(R.id.rvCity).layoutManager = LinearLayoutManager(this@CitySelectActivity)
            findViewById<RecyclerView>(R.id.rvCity).adapter = this
            // This passes on any locate result that arrived before the lists, which the
            // subscription could not deliver while cityAdapter was null.
            setLocateInfo(locateStatus, locateCityName)
            setOnCityClickListener(object : CitySelectAdapter.OnCityClickListener {

                override fun onCityClick(city: CityBean) {
                    finishWithCity(city)
                }

                override fun onLocateClick() {
                    // Locating again leads to a new LocateEvent, which the subscription in
                    // initViews passes to this adapter.
                    startLocation()
                }
            })
        }

        // The sidebar index comes from the adapter's letters; a null cityAdapter passes null
        // through to the sidebar.
        setupSideBar(cityAdapter?.getLetters())

        // The search adapter starts empty and gets its rows only from searchCity.
        searchAdapter = SearchCityAdapter(this).apply {
            findViewById<RecyclerView>(R.id.rvCitySearch).layoutManager = LinearLayoutManager(this@CitySelectActivity)
            findViewById<RecyclerView>(R.id.rvCitySearch).adapter = this
        }

    }

    fun setupSideBar(letters: List<String>?) {
        val sideBar: CustomSideLetterBar = findViewById(R.id.sideBar)
        sideBar.setOverlay(findViewById(R.id.tvLetterOverlay))
        sideBar.setOnLetterChangedListener(object : CustomSideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(s: String) {
                val position = cityAdapter?.getPositionForLetter(s)
                // scrollToPositionWithOffset with offset 0 places the first row for the letter at
                // the top, while scrollToPosition only scrolls far enough to make it visible.
                findViewById<RecyclerView>(R.id.rvCity).scrollToPosition(position ?: -1)
                (findViewById<RecyclerView>(R.id.rvCity).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position ?: -1, 0)
            }
        })
        sideBar.setSideBarIndex(letters?.toTypedArray())

    }

    // locate state handed to the adapter: 111 before any result, 888 located, 666 failed
    var locateStatus = 111
    /**
     * Empty until a locate result; holds the failure text after a failed locate.
     */
    var locateCityName = ""
    /**
     * Only setupCityLists assigns this. Until it runs, locate results are kept only in the two
     * fields above.
     */
    var cityAdapter: CitySelectAdapter? = null
        private set
    private var searchAdapter: SearchCityAdapter? = null

    override fun getStoreCitySuccess(hotCityList: List<CityBean>, cityList: List<CityBean>) {

        setupCityLists(hotCityList, cityList)

    }

    /**
     * The service is looked up by MainService's simple class name. If no MainService is registered
     * under that name, nothing starts and no locate event follows from this call.
     */
    fun startLocation() {
        val service = Router.getInstance().getService(MainService::class.java.simpleName)
        if (service is MainService) {
            service.startLocation(this@CitySelectActivity)
        }
    }

    fun finishWithCity(cityBean: CityBean) {
        val bundle = Bundle()
        bundle.putSerializable("result", cityBean)
        // putExtras returns the same launching intent, which is then used as the result data.
        val extras = intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, extras)
        finish()
    }

    override fun afterTextChanged(s: Editable?) {
        val editText: EditText? = findViewById(R.id.etCityName)
        // The EditText is read again instead of using s. Clearing the text hides the search
        // overlay; any other change shows it and filters again.
        if (editText?.text.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.VISIBLE
            searchCity(findViewById<EditText>(R.id.etCityName).text.toString())
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    fun searchCity(searchStr: String) {
        val cs = ArrayList<CityBean>()
        // parse runs before getPinyin on the same instance, and run returns the getPinyin value.
        val pinyinStr = CharacterParser.getInstance().run {
            parse(searchStr)
            getPinyin()
        }

        // Only the full cityList is searched, not the hot cities. If cityAdapter is null, nothing
        // matches and the tip is shown.
        cityAdapter?.cityList?.apply {
            for (city in this) {
                // A city matches if its name contains the typed text, for example "京" in a name
                // that contains it, or if StringUtil matches the name against the pinyin of the
                // input.
                if (city.cityName.contains(searchStr) || StringUtil.matchesPinyinSearch(city.cityName, pinyinStr)) {
                    cs.add(city)
                }
            }
        }

        searchAdapter?.refreshDatas(cs)

        // The tip shows only when nothing matched.
        if(cs.isEmpty()) {
            findViewById<TextView>(R.id.tvSearchTip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvSearchTip).visibility = View.GONE
        }
    }
}
