/*
 * Lists golf stores filtered by a city and a search term, with pull-to-refresh and page-by-page
 * loading. initViews wires the title bar, the city picker opened through UIRouter and the keyboard
 * search action, and fills the city from the located city name. initContentViews then creates the
 * adapter and asks for page 1. Each request reads its filters from the current tvCity and etSearch
 * text, so changing either and calling refreshList starts again from page 1. The presenter reports
 * back through getListSuccess or getListFailed, which update the adapter and the pull mode and end
 * the refresh through updateEmptyState.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.componentservice.MainService
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.setMargins2
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IGolfListContract
import com.telvovan.thirdaccessmodule.contract.presenter.GolfListPresenterImpl
import com.telvovan.thirdaccessmodule.model.GolfStoreDo
import com.telvovan.thirdaccessmodule.ui.adapter.GolfListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrUIHandler

import kotlinx.android.synthetic.main.third_activity_golf_list.*

/**
 * 高尔夫门店列表界面
 */
@RouteNode(path = "/golfList", desc = "高尔夫门店列表")
class GolfListActivity : AppBaseActivity<IGolfListContract.IGolfListPresenter>(),
        IGolfListContract.IGolfListView{

    // Holds every store loaded for the current filters; loadMore pages from its size, and
    // updateEmptyState dereferences it, so it must be set before any presenter callback arrives.
    var adapter: GolfListAdapter? = null
        private set

    // The presenter gets this activity as its view and answers through getListSuccess and
    // getListFailed.
    override fun createPresenter(): IGolfListContract.IGolfListPresenter {
        return GolfListPresenterImpl(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_golf_list
    }

    override fun initViews(saveInstanceState: Bundle?) {

        //返回
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }

        //标题
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "高尔夫"

        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById(R.id.iv_Right))
        }

        // Opens the city selector with CityBean.REQ_CITY_SELECT as the request code; the chosen
        // city is handled in onActivityResult.
        tvCity.setOnClickListener {
            UIRouter.getInstance().openUri(context,
                    "Black://app/citySelect",
                    null,
                    CityBean.REQ_CITY_SELECT)
        }

        // The Send, Done and Next IME actions, or an Enter key-down event, start a fresh search
        // from page 1 and consume the event. Any other action returns false, so default handling
        // continues.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                refreshList()
                return@setOnEditorActionListener true
            }
            false
        }

        // When the located name is null or empty, the city text stays blank, and that blank text
        // is then sent as the city filter.
        val cityName = getLocateCityName()
        tvCity.text = if (cityName == null || cityName.isEmpty()) "" else cityName

        initContentViews()
    }

    override fun setEventListener() {

    }

    fun getLocateCityName(): String? {
        var cityName: String? = null
        // Looks the service up by the MainService simple name and only calls it when the lookup
        // returns a MainService. Otherwise the result stays null.
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val mainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            cityName = mainService.getLocateCityName()
        }
        return cityName
    }

    fun initContentViews() {
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = getString(R.string.golf_list_empty_tip)
        (icEmptyView as LinearLayout).gravity = Gravity.CENTER_HORIZONTAL
        // Moves the empty image 118dp down from the top, converted to pixels for this screen's
        // density.
        icEmptyView.findViewById<View>(R.id.ivEmpty).setMargins2(0, UIUtils.dip2px(this, 118f), 0, 0)
        val header = CardRefreshHeader(context)
        ptrFrame.headerView = header
        ptrFrame.footerView = DefaultFooter(context)
        ptrFrame.addPtrUIHandler(header as PtrUIHandler)
        ptrFrame.disableWhenHorizontalMove(true)
        // Pull-down restarts the list with the current filters, and pull-up appends the next page;
        // pull-up is only active after getListSuccess switches the mode to BOTH.
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMore(adapter?.getDatas())
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshList()
            }
        })

        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1.0f)
        ptrFrame.setDurationToCloseFooter(200)
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH

        adapter = GolfListAdapter(this)
        rvGolf.layoutManager = LinearLayoutManager(context)
        rvGolf.adapter = adapter

        rvGolf.isNestedScrollingEnabled = false

        // The first load runs after the city text was set in initViews, so it already uses the
        // located city.
        refreshList()
    }

    fun refreshList() {
        // true makes the result replace the adapter data. City and keyword are read from the views
        // at the moment of the call.
        presenter.getGolfList(true, tvCity.text.toString(), etSearch.text.toString(), 1)
    }

    fun loadMore(list: MutableList<GolfStoreDo>?) {
        list?.let {
            // The page number comes from the count already loaded: 30 stores gives 30/10+1 = page
            // 4, with the same filters as the list on screen. A null list sends nothing.
            presenter.getGolfList(false, tvCity.text.toString(), etSearch.text.toString(), list.size / 10 + 1)
        }
    }

    // Ten or more stores in the returned page enable pull-up for the next page, and fewer disable
    // it. For example, a page of 4 leaves only pull-down. A null list keeps the current data but
    // still ends the refresh.
    override fun getListSuccess(isRefresh: Boolean, list: MutableList<GolfStoreDo>?) {
        if (list != null) {
            if (list.size >= 10) { //可以上拉加载更多
                ptrFrame.mode = PtrFrameLayout.Mode.BOTH
            } else { //不可以上拉加载更多
                ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
            }

            if (isRefresh) {
                adapter?.refreshDatas(list)
            } else {
                adapter?.addDatas(list)
            }
        }
        updateEmptyState()
    }

    override fun getListFailed() {
        updateEmptyState()
    }

    fun updateEmptyState() {
        // Called on both success and failure, so the refresh animation always stops. The empty
        // view is shown only when the adapter holds no stores at all.
        ptrFrame.refreshComplete()
        if (adapter!!.getDatas().isEmpty()) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful city-select result carrying a CityBean extra changes the city and
        // reloads page 1. A cancelled pick or missing data leaves the filter as it was.
        if (requestCode == CityBean.REQ_CITY_SELECT && resultCode == Activity.RESULT_OK) {
            val cubeCity = data?.getSerializableExtra(CityBean.EXTRA_RESULT)
            if (cubeCity != null) {
                val city = cubeCity as CityBean
                tvCity.text = city.cityName
                refreshList()
            }
        }
    }
}
