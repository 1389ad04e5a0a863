/*
 * Lists the hotels of one city, passed in as cityId and cityName, with a search box, pull-down
 * refresh and pull-up load-more. The presenter is built from cityId, and each request from the
 * search view or pull frame carries the current search text. Results return through
 * getHotelListSuccess or getHotelListFailed, which fill the adapter and then call updateEmptyState
 * to close the indicator and toggle the empty view. Load-more is enabled only after a page of ten
 * or more hotels arrives.
 */
package com.telvovan.hotelmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.hotelmodule.R
import com.telvovan.hotelmodule.contract.IHotelListContract
import com.telvovan.hotelmodule.contract.presenter.HotelListImpl
import com.telvovan.hotelmodule.model.HotelListVO
import com.telvovan.hotelmodule.ui.adapter.HotelAdapter
import com.telvovan.hotelmodule.ui.views.HotelSearchView
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlin.jvm.JvmField

@RouteNode(path = "/hotellist", desc = "某一城市酒店列表")
class HotelListActivity : AppBaseActivity<Any>(), IHotelListContract.IHotelListView {

    var adapter: HotelAdapter? = null

    /**
     * Filled from the cityId intent extra by the router injector; read once when the presenter is
     * created.
     */
    @JvmField
    @Autowired(name = "cityId")
    var cityId: String? = null

    /**
     * Filled from the cityName extra and shown as the page title.
     */
    @JvmField
    @Autowired(name = "cityName")
    var cityName: String? = null

    override fun createPresenter() = newPresenter()

    override fun getHotelListSuccess(isRefresh: Boolean, t: List<HotelListVO>?) {
        if (t != null) {
            // Ten or more hotels enable pull-up load-more, and fewer limit the frame to refresh;
            // this page has no no-more label to toggle.
            if (t.size >= 10) {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.BOTH
            } else {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
            }
            // Refresh results replace the list and load-more results are appended; a null list
            // skips both but still ends the refresh.
            if (isRefresh) {
                adapter?.refreshDatas(t)
            } else {
                adapter?.addDatas(t)
            }
        }
        updateEmptyState()
    }

    /**
     * Failure keeps the current items and only closes the indicator and rechecks the empty view.
     */
    override fun getHotelListFailed() {
        updateEmptyState()
    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.hotel_activity_hotel_list

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        // The title comes from the injected cityName extra.
        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = cityName
        initRefreshViews()
        findViewById<HotelSearchView>(R.id.searchView).setHintStr("请输入您想去的酒店名称")
        findViewById<HotelSearchView>(R.id.searchView).setSearchListener(object : HotelSearchView.SearchListener {
            override fun startSearch(searchStr: String) {
                (presenter as HotelListImpl).refreshHotelList(searchStr)
            }

            override fun searchCancel() {
            }

        })
    }

    private fun initRefreshViews() {
        val header = CardRefreshHeader(this)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).headerView = header
        findViewById<PtrFrameLayout>(R.id.ptrFrame).footerView = DefaultFooter(this)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).addPtrUIHandler(header)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).disableWhenHorizontalMove(true)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setPtrHandler(object : PtrDefaultHandler2() {
            // Refresh and load-more both reuse the search box text, and load-more also passes the
            // hotels already shown.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                (presenter as HotelListImpl).refreshHotelList(findViewById<HotelSearchView>(R.id.searchView).searchText)
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                (presenter as HotelListImpl).loadMoreHotels(findViewById<HotelSearchView>(R.id.searchView).searchText, adapter?.datas)
            }
        })
        // Refresh-only until getHotelListSuccess sees a page of ten or more.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setLoadingMinTime(300)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).resistanceFooter = 1f
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setDurationToCloseFooter(200)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH

        // Single-column vertical list; the first load, with an empty query, is issued at the end
        // of this method.
        adapter = HotelAdapter(this)
        findViewById<RecyclerView>(R.id.rvHotel).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvHotel).adapter = adapter
        findViewById<RecyclerView>(R.id.rvHotel).isNestedScrollingEnabled = false

        (presenter as HotelListImpl).refreshHotelList("")
    }

    override fun setEventListener() {

    }

    protected fun newPresenter(): HotelListImpl {
        // cityId arrives as a string and is converted to Int, so "12" gives 12, and with no extra
        // the presenter gets 0. The extra must already be injected when createPresenter calls
        // this.
        return HotelListImpl(cityId?.toInt() ?: 0, this@HotelListActivity)
    }

    /**
     * 结束刷新，并按数据是否为空切换空视图
     */
    private fun updateEmptyState() {
        findViewById<PtrFrameLayout>(R.id.ptrFrame).refreshComplete()
        // The empty view shows only when no hotels are held, such as after a search with no
        // matches.
        if (adapter?.datas?.isEmpty()!!) {
            findViewById<View>(R.id.icEmptyView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.icEmptyView).visibility = View.GONE
        }
    }
}
