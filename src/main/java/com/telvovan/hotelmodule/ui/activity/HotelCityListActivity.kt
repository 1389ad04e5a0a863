/*
 * Shows a two-column grid of hotel cities that the user can filter with a search box, refresh by
 * pulling down and extend by pulling up. Search and pull actions send the current search text to
 * the presenter. The presenter replies through getHotelCityListSuccess or getHotelCityListFailed.
 * Both replies end in updateEmptyState, and load-more stays off until a page of at least ten
 * cities arrives.
 */
package com.telvovan.hotelmodule.ui.activity

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.hotelmodule.R
import com.telvovan.hotelmodule.contract.IHotelCityListContract
import com.telvovan.hotelmodule.contract.presenter.HotelCityListImpl
import com.telvovan.hotelmodule.model.HotelCityVO
import com.telvovan.hotelmodule.ui.adapter.HotelCityAdapter
import com.telvovan.hotelmodule.ui.views.HotelSearchView
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

@RouteNode(path = "/hotelcitylist", desc = "酒店城市列表页面")
class HotelCityListActivity : AppBaseActivity<Any>(), IHotelCityListContract.IHotelCityListView {

    /**
     * Created in initRefreshViews; it holds every city shown so far and is handed to the presenter
     * on load-more.
     */
    var adapter: HotelCityAdapter? = null

    override fun createPresenter() = newPresenter()

    override fun getHotelCityListSuccess(isRefresh: Boolean, t: List<HotelCityVO>?) {
        if (t != null) {
            // Ten or more results means another page may exist: 10 cities switch the frame to BOTH
            // so pulling up loads more and hide the no-more label, while 7 cities allow only
            // refresh and show the label.
            if (t.size >= 10) {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.BOTH
                findViewById<TextView>(R.id.tvNoMore).visibility = View.GONE
            } else {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
                findViewById<TextView>(R.id.tvNoMore).visibility = View.VISIBLE
            }
            // A refresh replaces the list and a load-more appends to it; a null list skips both
            // but still reaches updateEmptyState, so the pull indicator is closed either way.
            if (isRefresh) {
                adapter?.refreshDatas(t)
            } else {
                adapter?.addDatas(t)
            }
        }
        updateEmptyState()
    }

    /**
     * On failure the loaded items stay, but the refresh still has to be completed and the empty
     * view rechecked.
     */
    override fun getHotelCityListFailed() {
        updateEmptyState()
    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.hotel_activity_hotel_city_list

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "星级酒店"
        findViewById<View>(R.id.icTitleView).findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(findViewById<View>(R.id.icTitleView).findViewById(R.id.iv_Right))
        }
        initRefreshViews()
        findViewById<HotelSearchView>(R.id.searchView).setHintStr("请输入您想去的城市名称")
        findViewById<HotelSearchView>(R.id.searchView).setSearchListener(object : HotelSearchView.SearchListener {
            // Asks the presenter for a fresh list filtered by the typed query.
            override fun startSearch(searchStr: String) {
                (presenter as HotelCityListImpl).refreshHotelCityList(searchStr)
            }

            override fun searchCancel() {
            }

        })
    }

    private fun initRefreshViews() {
        val header = CardRefreshHeader(this)
        // The header is both the header view and a UI handler, so it receives pull progress and
        // refresh state changes.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).headerView = header
        findViewById<PtrFrameLayout>(R.id.ptrFrame).footerView = DefaultFooter(this)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).addPtrUIHandler(header)
        // Horizontal drags do not start a pull, so sideways gestures are not taken for a refresh.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).disableWhenHorizontalMove(true)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setPtrHandler(object : PtrDefaultHandler2() {
            // Pull-down refresh reuses the current search text, so the filter survives a refresh.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                (presenter as HotelCityListImpl).refreshHotelCityList(findViewById<HotelSearchView>(R.id.searchView).searchText)
            }

            // Load-more sends the search text together with the items already loaded.
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                (presenter as HotelCityListImpl).loadMoreHotelCities(findViewById<HotelSearchView>(R.id.searchView).searchText, adapter?.datas)
            }
        })
        // Starts in refresh-only mode; getHotelCityListSuccess switches to BOTH once a page of ten
        // or more arrives.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
        // Keeps the loading indicator up for at least 300 ms, sets footer resistance to 1 and
        // closes the footer in 200 ms.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setLoadingMinTime(300)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).resistanceFooter = 1f
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setDurationToCloseFooter(200)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH

        adapter = HotelCityAdapter(this)
        findViewById<RecyclerView>(R.id.rvHotelCity).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHotelCity).adapter = adapter
        findViewById<RecyclerView>(R.id.rvHotelCity).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = UIUtils.dp2px(this@HotelCityListActivity, 10f)
                // Every item gets a 10 dp bottom gap; positions 0, 2, 4 and so on also get a 10 dp
                // right gap, which separates the two columns when each item takes one span.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = UIUtils.dp2px(this@HotelCityListActivity, 10f)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvHotelCity).isNestedScrollingEnabled = false

        (presenter as HotelCityListImpl).refreshHotelCityList("")
    }

    override fun setEventListener() {

    }

    /**
     * Builds the presenter with this activity as its view, so results come back through the two
     * callbacks above.
     */
    protected fun newPresenter(): HotelCityListImpl {
        return HotelCityListImpl(this@HotelCityListActivity)
    }

    /**
     * 结束刷新，并按数据是否为空切换空视图
     */
    private fun updateEmptyState() {
        // Ends the pull in progress so its indicator can close.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).refreshComplete()
        // The empty view shows only when the adapter holds no items, such as after a search that
        // matched nothing.
        if (adapter?.datas?.isEmpty()!!) {
            findViewById<View>(R.id.icEmptyView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.icEmptyView).visibility = View.GONE
        }
    }
}
