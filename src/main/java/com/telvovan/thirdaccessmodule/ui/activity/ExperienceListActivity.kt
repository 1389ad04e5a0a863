/*
 * Shows a pull-to-refresh, pageable list of experience privileges for one city, ordered or
 * filtered by a choice made in a drop-down sort popup. Each change of city or sort calls
 * refreshExperienceList, which asks the presenter for page 1 with the current locateCity,
 * praiseFilter and sortOrder. Pulling up asks for the next page, worked out from how many items
 * the adapter holds. The presenter answers through getListSuccess or getListFailed, which update
 * the adapter, the footer mode and the empty view. The city comes from the main service's stored
 * location, a LocateEvent posted on RxBus, or the city picker's result.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.componentservice.MainService
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.model.LocateRefreshEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.Solve7PopupWindow
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IExperienceListContract
import com.telvovan.thirdaccessmodule.contract.presenter.ExperienceListPresenterImpl
import com.telvovan.thirdaccessmodule.ui.adapter.ExperienceListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 特权体验列表
 */
@RouteNode(path = "/experienceList", desc = "特权体验列表")
class ExperienceListActivity : AppBaseActivity<IExperienceListContract.IExperienceListPresenter>(), IExperienceListContract.IExperienceListView {

    var adapter: ExperienceListAdapter? = null
    var sortPopup: PopupWindow? = null
    /**
     * Resource id of the highlighted sort option, set by showSortPopup and updateSortColors.
     */
    private var sortId = 0
    var locateCity: String? = null //定位城市
    /**
     * Null means no praise filter; only the "praise first" option sets it to true.
     */
    var praiseFilter: Boolean? = null //筛选喜欢
    /**
     * 1 for the ascending option, 0 for descending, null for the other two; passed to the
     * presenter unchanged.
     */
    var sortOrder: Int? = null //用户评价降序升序

    override fun createPresenter() = newPresenter()

    override fun getLayoutId() = R.layout.third_activity_experience_list

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    /**
     * initRefreshList runs before initLocation because initLocation may request a list at once,
     * and the result needs the adapter.
     */
    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { v -> finish() }
        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "特权体验区"
        findViewById<LinearLayout>(R.id.llLoacate).setOnClickListener { v ->
            startCityPicker()
        }
        findViewById<LinearLayout>(R.id.llSort).setOnClickListener { v -> openSortPopup() }

        initRefreshList()

        // Building the popup is deferred with post, so it runs after this view hierarchy is
        // attached; until then sortPopup is null and openSortPopup does nothing.
        findViewById<LinearLayout>(R.id.llSelect).post { showSortPopup() }

        initLocation()
    }

    /**
     * Every LocateEvent, even one with a null or empty city, replaces locateCity and reloads page
     * 1; an empty name is labelled "全国".
     */
    fun initLocation() {
        CityManager.setClickListener(LocationListener(this))
        addSubscription(RxBus.getDefault()
                .toObserverable(LocateEvent::class.java)
                .subscribe {
                    locateCity = it.locateCityName
                    CityManager.search(locateCity)
                    refreshExperienceList()
                    if (!it.locateCityName.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvLocateCity).text = locateCity
                    } else {
                        findViewById<TextView>(R.id.tvLocateCity).text = "全国"
                    }
                })

        // With a stored city name the list loads at once; otherwise this branch requests no list
        // and leaves loading to the LocateEvent handler above.
        if (!readLocateCityName().isNullOrEmpty()) {
            locateCity = readLocateCityName()
            findViewById<TextView>(R.id.tvLocateCity).text = locateCity
            refreshExperienceList()
        } else {
            showLoading()
            startLocation()
        }
    }

    fun initRefreshList() {
        findViewById<View>(R.id.icEmptyView).findViewById<TextView>(R.id.tvEmpty).text = "暂无商品"
        // Set a custom header view.
        val header: CardRefreshHeader? = CardRefreshHeader(getContext())
        findViewById<PtrFrameLayout>(R.id.ptrFrame).headerView = header

        // Set a custom footer view.
        val footer: DefaultFooter? = DefaultFooter(getContext())
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setFooterView(footer)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).addPtrUIHandler(header)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).disableWhenHorizontalMove(true)

        // Pulling down reloads page 1; pulling up pages on from the items the adapter already
        // holds.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshExperienceList()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMoreExperiences(adapter?.datas)
            }
        })

        // set refresh mode.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setMode(PtrFrameLayout.Mode.REFRESH)
        // Keeps the loading state visible at least 300 ms and closes the footer over 200 ms.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setLoadingMinTime(300)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setResistanceFooter(1f)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setDurationToCloseFooter(200)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setMode(PtrFrameLayout.Mode.REFRESH)

        adapter = ExperienceListAdapter(this@ExperienceListActivity)
        findViewById<RecyclerView>(R.id.rvExperience).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rvExperience).adapter = adapter
        findViewById<RecyclerView>(R.id.rvExperience).setNestedScrollingEnabled(false)
    }

    /**
     * The four options map to (praiseFilter, sortOrder) as: recommend (null, null), praise first
     * (true, null), ascend (null, 1), descend (null, 0). Each click handler sets both fields
     * before onSortSelected reloads the list.
     */
    fun showSortPopup() {
        val view = layoutInflater.inflate(R.layout.third_view_popup_sort_list, null, false)
        sortPopup = Solve7PopupWindow.getWholePopupWindow(findViewById(R.id.llSelect), view)
        sortPopup?.isOutsideTouchable = true
        sortPopup?.isFocusable = true
        sortPopup?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#36000000")))

        val sortIdArray = arrayListOf(R.id.tvRecommend, R.id.tvPraiseFirst,
                R.id.tvAscend, R.id.tvDescend)

        view.findViewById<View>(R.id.tvRecommend).setOnClickListener {
            praiseFilter = null
            sortOrder = null
            onSortSelected(id = R.id.tvRecommend, sortIdArray = sortIdArray)
        }
        view.findViewById<View>(R.id.tvPraiseFirst).setOnClickListener {
            praiseFilter = true
            sortOrder = null
            onSortSelected(id = R.id.tvPraiseFirst, sortIdArray = sortIdArray)
        }
        view.findViewById<View>(R.id.tvAscend).setOnClickListener {
            praiseFilter = null
            sortOrder = 1
            onSortSelected(id = R.id.tvAscend, sortIdArray = sortIdArray)
        }
        view.findViewById<View>(R.id.tvDescend).setOnClickListener {
            praiseFilter = null
            sortOrder = 0
            onSortSelected(id = R.id.tvDescend, sortIdArray = sortIdArray)
        }

        // Tapping the popup's content view dismisses it, and any dismissal turns the arrow back
        // down.
        sortPopup?.contentView?.setOnClickListener { sortPopup?.dismiss() }
        sortPopup?.setOnDismissListener { findViewById<ImageView>(R.id.ivSort).setImageResource(R.drawable.third_ic_arrow_down) }

        // Marks "recommend" as selected at start without requesting a list.
        sortId = R.id.tvRecommend
        updateSortColors(selectedId = sortId, sortIdArray = sortIdArray)
    }

    /**
     * Shows the popup only once it has been built and when it is not already open, and flips the
     * arrow up.
     */
    fun openSortPopup() {
        if (sortPopup != null && !sortPopup!!.isShowing) {
            sortPopup!!.showAsDropDown(findViewById(R.id.llSelect))
            findViewById<ImageView>(R.id.ivSort).setImageResource(R.drawable.third_ic_arrow_up)
        }
    }

    /**
     * Recolours first so tvSort already shows the new label, then closes the popup and reloads
     * page 1 with the filter fields set by the caller.
     */
    fun onSortSelected(id: Int, sortIdArray: ArrayList<Int>) {
        updateSortColors(selectedId = id, sortIdArray = sortIdArray)
        if (sortPopup != null && sortPopup!!.isShowing) {
            sortPopup!!.dismiss()
        }
        refreshExperienceList()
    }

    /**
     * Walks all four option ids. The selected one gets the highlight colours, and its text is
     * copied into tvSort; every other option is reset to the default colours.
     */
    fun updateSortColors(selectedId: Int, sortIdArray: ArrayList<Int>) {
        for (i in sortIdArray.indices) {
            val tv = sortPopup?.contentView?.findViewById<View>(sortIdArray[i]) as TextView
            if (sortIdArray[i] == selectedId) {
                tv.setTextColor(resources.getColor(R.color.bc8f4b))
                tv.setBackgroundColor(resources.getColor(R.color.f8f8f8))

                sortId = selectedId
                val tvSort = findViewById<TextView>(R.id.tvSort)
                tvSort.text = tv.text
            }
            else {
                tv.setTextColor(resources.getColor(R.color.textDefaultGrayColor2))
                tv.setBackgroundColor(resources.getColor(R.color.bgGlobalDefaultWhite))
            }
        }
    }

    /**
     * Always page 1 with isRefresh true, so the adapter's data is replaced rather than appended.
     */
    fun refreshExperienceList() {
        (getPresenter() as IExperienceListContract.IExperienceListPresenter).getExperienceList(true, locateCity, 1, praiseFilter, sortOrder)
    }

    /**
     * Assumes pages of 10: with 20 items the request is for page 20/10+1 = 3; with 25 items
     * integer division also gives page 3. A null list sends no request.
     */
    fun loadMoreExperiences(list: MutableList<ExperiencePrivilegeVo>?) {
        if (list != null) {
            (getPresenter() as IExperienceListContract.IExperienceListPresenter).getExperienceList(false, locateCity, list.size / 10 + 1, praiseFilter, sortOrder)
        }
    }

    protected fun newPresenter(): IExperienceListContract.IExperienceListPresenter {
        return ExperienceListPresenterImpl(this)
    }

    /**
     * A page of 10 or more items enables pulling up for more; fewer, say 7, is taken as the last
     * page and leaves refresh only. A null list leaves the adapter and the mode unchanged.
     */
    override fun getListSuccess(isRefresh: Boolean, list: MutableList<ExperiencePrivilegeVo>?) {
        if (list != null) {
            if (list.size >= 10) {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).setMode(PtrFrameLayout.Mode.BOTH)
            } else {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).setMode(PtrFrameLayout.Mode.REFRESH)
            }

            if (isRefresh)
            adapter?.refreshDatas(list)
            else
            adapter?.addDatas(list)
        }

        updateEmptyView()
    }

    /**
     * A failed request still has to end the refresh or load animation and update the empty view.
     */
    override fun getListFailed() {
        updateEmptyView()
    }

    /**
     * Ends the pull animation for both success and failure, then shows the empty view only while
     * the adapter holds no items.
     */
    private fun updateEmptyView() {
        findViewById<PtrFrameLayout>(R.id.ptrFrame).refreshComplete()
        if (adapter?.datas?.isEmpty()!!) {
            findViewById<View>(R.id.icEmptyView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.icEmptyView).visibility = View.GONE
        }
    }

    /**
     * 请求点赞成功，刷新界面
     *
     * @param position 当前点击赞的列表序号
     * @param favourStatus      点赞状态(0:取消赞／1:赞)
     */
    override fun reqPraiseSuccess(position: Int, favourStatus: Int) {
        // Status 0 removes one from the count and any other status adds one: 5 with status 1
        // becomes 6. When the item's totalFavour is null, realFavour is null too, and the stored
        // value, or 0, is kept. Only that row is redrawn.
        val totalFavour = adapter?.datas?.get(position)?.totalFavour
        val realFavour = if (favourStatus == 0) {
            totalFavour?.minus(1)
        } else {
            totalFavour?.plus(1)
        }
        val exPrivilegeVo = adapter?.datas?.get(position)
        if (exPrivilegeVo != null) {
            exPrivilegeVo.totalFavour = realFavour ?: exPrivilegeVo.totalFavour ?: 0
        }
        adapter?.datas?.get(position)?.favourStatus = favourStatus
        adapter?.notifyItemRangeChanged(position, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1011 is the request code used by startCityPicker.
        if (requestCode == 1011 && data != null) {
            val result = data.getSerializableExtra("result") as ArrayList<City>

            locateCity = ""
            // With two or more entries the city is taken from index 1; with fewer, locateCity
            // stays "", which is shown as "全国".
            if (result.size > 2) {
                locateCity = result[1].name
            } else if (result.size > 1) {
                locateCity = result[1]?.name
            }

            if (locateCity != null && locateCity!!.isEmpty()) {
                findViewById<TextView>(R.id.tvLocateCity).text = "全国"
            } else {
                findViewById<TextView>(R.id.tvLocateCity).text = locateCity
            }

            // Reloads page 1 for the new city and posts a LocateRefreshEvent carrying it on RxBus.
            refreshExperienceList()
            RxBus.getDefault().post(LocateRefreshEvent(locateCity))
        }
    }

    /**
     * Registered with CityManager in initLocation; a click restarts location through the
     * companion's startLocation.
     */
    class LocationListener(activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            startLocation()
        }
    }

    companion object {
        /**
         * Lives in the companion so the nested listener can call it without an activity reference.
         * It finds MainService through Router by its simple class name and does nothing when none
         * is registered under that name or the object is not a MainService.
         */
        fun startLocation() {
            if (Router.getInstance().getService(MainService::class.java.simpleName) != null && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
                val iMainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
                iMainService.startLocation()
            }
        }
    }

    /**
     * Passes LEVEL_CITY as both the start and the end level, and also passes the stored located
     * city when there is one; the result comes back in onActivityResult under code 1011.
     */
    private fun startCityPicker() {
        val intent = Intent(this, CityPickerActivity::class.java)
        intent.putExtra(CityPickerActivity.KEY_END_LEVEL, City.LEVEL_CITY)
        intent.putExtra(CityPickerActivity.KEY_START_LEVEL, City.LEVEL_CITY)

        val locateCityName = readLocateCityName()
        if (!locateCityName.isNullOrEmpty()) {
            intent.putExtra(CityPickerActivity.KEY_LOCATE_CITY, locateCityName)
        }

        startActivityForResult(intent, 1011)
    }

    /**
     * Returns null when MainService is not available through Router, which makes callers treat the
     * city as unknown.
     */
    private fun readLocateCityName(): String? {
        var locateCity: String? = null
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val iMainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            locateCity = iMainService.getLocateCityName()
        }
        return locateCity
    }
}
