/*
 * Shows a paged list of scenic-area tickets filtered by a city and a typed name, and hands each
 * fetch to a presenter that calls back getScenicListSuccess or getScenicListFailed. Search keys,
 * pull-to-refresh, location events and the city picker result all go through reloadScenicList,
 * which asks for page 1. Pull-up goes through loadMoreScenicList, which works out the next page
 * from the adapter's size. cityName is the shared filter read by every request. Each result sets
 * whether pull-up is allowed and whether the empty view shows.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.componentservice.MainService
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IScenicListContract
import com.telvovan.thirdaccessmodule.contract.presenter.ScenicListPresenterImpl
import com.telvovan.thirdaccessmodule.model.ScenicBean
import com.telvovan.thirdaccessmodule.ui.adapter.ScenicListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.third_activity_scenic_area_tickets_list.*

@RouteNode(path = "/scenicList", desc = "景区门票列表页面")
class ScenicListActivity : AppBaseActivity<Any>(), IScenicListContract.IScenicListView {
    // Null until a location event or a picker result sets it, so the first request goes out with
    // no city.
    var cityName: String? = null
    var adapter: ScenicListAdapter? = null
        private set

    // Both request methods cast presenter to IScenicListPresenter, so this must keep returning
    // that type.
    override fun createPresenter(): Any {
        return newPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_scenic_area_tickets_list
    }

    override fun setEventListener() {

    }

    protected fun newPresenter(): IScenicListContract.IScenicListPresenter {
        return ScenicListPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "景点门票"
        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)

        // initListViews runs first because initCityLocation sends a request at once, and its
        // callback reads adapter through a non-null assertion.
        initListViews()
        initCityLocation()
        tvCityName.setOnClickListener { startCityPicker() }

        // Send, Done, Next or a hardware Enter starts a new search from page 1. Returning true
        // consumes the action.
        etScenicName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || isEnterKey(event)) {
                reloadScenicList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    fun isEnterKey(event: KeyEvent?): Boolean {
        // Only ACTION_DOWN counts, so one Enter press reloads once rather than on both down and
        // up.
        return event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN
    }

    fun initCityLocation() {
        // Clicks routed through CityManager start location. The answer comes back as a
        // LocateEvent.
        CityManager.setClickListener(LocationListener())

        // On each LocateEvent the located name becomes the filter and the list reloads. The label
        // falls back to "全国" when the name is empty.
        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java)
                .subscribe {
                    cityName = it.locateCityName
                    CityManager.search(cityName)
                    reloadScenicList()
                    tvCityName.text = if (!it.locateCityName.isNullOrEmpty()) cityName else "全国"
                })

        // Runs before any event arrives, so this first load uses the null cityName.
        tvCityName.text = "全国"
        reloadScenicList()
    }

    fun initListViews() {
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无景点信息"
        val header = CardRefreshHeader(context)
        ptrFrame.headerView = header
        ptrFrame.setFooterView(DefaultFooter(context))
        ptrFrame.addPtrUIHandler(header)
        ptrFrame.disableWhenHorizontalMove(true)
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                // If the adapter or its data is null, loadMoreScenicList sends nothing.
                loadMoreScenicList(adapter?.datas)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                reloadScenicList()
            }
        })
        // Starts with refresh only. Load-more turns on only after getScenicListSuccess sees a full
        // page.
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1F)
        ptrFrame.setDurationToCloseFooter(200)
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH

        adapter = ScenicListAdapter(this@ScenicListActivity)
        rvScenicAreaTickets.layoutManager = LinearLayoutManager(context)
        rvScenicAreaTickets.adapter = adapter
        rvScenicAreaTickets.isNestedScrollingEnabled = false
    }

    private fun startCityPicker() {
        val it = Intent(this, CityPickerActivity::class.java)
        // The picker shows and returns city-level entries and offers location. Request code 1011
        // is matched in onActivityResult.
        it.putExtra(CityPickerActivity.EXTRA_DISPLAY_LEVEL, City.LEVEL_CITY)
        it.putExtra(CityPickerActivity.EXTRA_PICK_LEVEL, City.LEVEL_CITY)
        it.putExtra(CityPickerActivity.EXTRA_SHOW_LOCATION, true)

        val locateCityName = getLocateCityName()
        if (!locateCityName.isNullOrEmpty()) {
            it.putExtra(CityPickerActivity.EXTRA_LOCATE_CITY, locateCityName)
        }
        startActivityForResult(it, 1011)
    }

    // A nested, not inner, class, so it holds no reference to the activity and can only reach the
    // companion's startLocation.
    class LocationListener : View.OnClickListener {
        override fun onClick(v: View?) {
            startLocation()
        }
    }

    companion object {
        fun startLocation() {
            // Location starts only when the router returns a MainService; otherwise the click does
            // nothing.
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                    && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                (Router.getInstance().getService(MainService::class.java.simpleName) as MainService).startLocation()
            }
        }
    }

    fun reloadScenicList() {
        (presenter as IScenicListContract.IScenicListPresenter).reqScenicList(true, 1, cityName, etScenicName.text.toString())
    }

    // Assumes pages of 10. For example, 20 items gives 20/10+1 = 3 and 25 items also gives 3,
    // because integer division drops the 5.
    fun loadMoreScenicList(datas: List<ScenicBean>?) {
        if (datas != null) {
            val size: Int = datas.size
            (presenter as IScenicListContract.IScenicListPresenter).reqScenicList(false, (size / 10) + 1, cityName, etScenicName.text.toString())
        }
    }

    // Returns null when no MainService is registered, and the picker then gets no locate city.
    fun getLocateCityName(): String? {
        var locateCityName: String? = null
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            locateCityName = (Router.getInstance().getService(MainService::class.java.simpleName) as MainService).getLocateCityName()
        }
        return locateCityName
    }


    private fun updateEmptyView() {
        // Ends both the header and footer animations, whether the request succeeded or failed.
        ptrFrame.refreshComplete()
        if (adapter?.datas!!.isEmpty()) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }
    }

    override fun getScenicListSuccess(isRefresh: Boolean, datas: List<ScenicBean>?) {
        datas?.let {
            // A page of 10 or more may have more after it, so pull-up is enabled. For example, 7
            // items sets REFRESH only.
            if (datas.size >= 10) {
                ptrFrame.mode = PtrFrameLayout.Mode.BOTH
            } else {
                ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
            }
            // A refresh replaces the list; a load-more appends to it. Null datas leaves both the
            // list and the mode unchanged.
            if (isRefresh) {
                adapter?.refreshDatas(datas)
            } else {
                adapter?.addDatas(datas)
            }
        }
        updateEmptyView()
    }

    // On failure the items already shown stay, and only the empty-view state is checked again.
    override fun getScenicListFailed() {
        updateEmptyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent, as after backing out of the picker, leaves the filter and list
        // unchanged.
        if (requestCode == 1011) {
            if (data != null) {
                (data.getSerializableExtra("result") as ArrayList<City>).apply {
                    cityName = ""

                    // Both branches take the element at index 1. With zero or one entries cityName
                    // stays "", so the label shows "全国" and the reload sends an empty city.
                    if (size > 2) {
                        cityName = this[1].name
                    } else if (size > 1) {
                        cityName = this[1].name
                    }
                    // cityName was just set to a non-null value, so the let branch runs.
                    cityName?.let {
                        if (cityName.isNullOrEmpty()) {
                            tvCityName.text = "全国"
                        } else {
                            tvCityName.text = cityName
                        }
                    } ?: kotlin.run {
                        tvCityName.text = cityName
                    }
                    reloadScenicList()
                }
            }
        }
    }
}
