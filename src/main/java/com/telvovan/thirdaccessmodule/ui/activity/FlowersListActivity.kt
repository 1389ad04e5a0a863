/*
 * Shows a pull-to-refresh, paged list of flower orders fetched ten at a time from the third-module
 * server API. Pull-down calls refresh and pull-up calls loadMore, and both go through
 * requestFlowers, which builds a lifecycle-bound request for one page. On success, bindFlowers
 * either replaces or appends the adapter data and turns pull-up on or off. On both success and
 * error, updateEmptyView closes the refresh indicator and shows the empty view when the adapter
 * holds no data.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.FlowersOrderBean
import com.telvovan.thirdaccessmodule.model.MulFlowersOrderResBean
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi
import com.telvovan.thirdaccessmodule.ui.adapter.FlowersOrderListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.third_activity_flowers_order.*

/**
 * 鲜花预定
 */
@RouteNode(path = "/flowersList",desc = "鲜花预订列表页面")
class FlowersListActivity : AppBaseActivity<Any>() {

    // Created in initPtrAndList and readable outside the class; loadMore and updateEmptyView read
    // its data size to pick the next page and to decide emptiness.
    var adapter: FlowersOrderListAdapter? = null
        private set

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_flowers_order
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "鲜花预订"
        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)

        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById<View>(R.id.iv_Right))
        }

        initPtrAndList()

    }


    // The refresh header is both the header view and a UI handler, so it follows the pull
    // progress.
    private fun initPtrAndList() {
        val header = CardRefreshHeader(context)

        ptrFrame.headerView = header
        ptrFrame.setFooterView(DefaultFooter(context))
        ptrFrame.addPtrUIHandler(header)
        ptrFrame.disableWhenHorizontalMove(true)
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2(){
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refresh()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMore()
            }
        })
        // Starts with pull-up disabled; bindFlowers enables it only after a page arrives full.
        ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH)
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1.0f)
        ptrFrame.setDurationToCloseFooter(200)
        ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH)

        adapter = FlowersOrderListAdapter(this)
        rvFlowersOrder.layoutManager = LinearLayoutManager(this)
        rvFlowersOrder.adapter = adapter

        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无鲜花预订信息"


        // The first page is loaded here, so the list fills without a user gesture.
        refresh()
    }

    fun refresh(){
        requestFlowers(1)
    }

    fun loadMore(){
        // Next page comes from items already held, e.g. 20 items give 20 / 10 + 1 = 3; with no
        // adapter the size falls back to 1, giving page 1.
        var page = (adapter?.getDatas()?.size ?: 1) / 10 +1
        requestFlowers(page)
    }

    // Page size is fixed at 10, matching the divisor in loadMore and the full-page test in
    // bindFlowers; page 1 is treated as a refresh.
    fun requestFlowers(page: Int) {
        val observable = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getFlowersOrderList(page, 10)
                .compose(LifyCyclerTransformer<MulFlowersOrderResBean>(this))
                .map { t -> t.data }
        observable.subscribeWithListener(this) {
            onNextAction = {
                bindFlowers(it, page == 1)
                updateEmptyView()
            }
            // Errors still run updateEmptyView so the pull indicator is closed and the empty state
            // reflects current data.
            onErrorAction = {
                updateEmptyView()
            }
        }
    }

    fun bindFlowers(list: List<FlowersOrderBean>?, isRefresh: Boolean) {
        if (list != null) {
            // A full page of 10 or more suggests more may exist, so BOTH enables pull-up; a
            // shorter page turns it off.
            if (list.size >= 10) {
                ptrFrame.setMode(PtrFrameLayout.Mode.BOTH)
            } else {
                ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH)
            }
            if (isRefresh) {
                // Refresh replaces the list; other pages are appended. A null list leaves both the
                // data and the mode unchanged.
                adapter?.refreshDatas(list)
            } else {
                adapter?.addDatas(list)
            }
        }
    }

    fun updateEmptyView(){
        ptrFrame.refreshComplete()
        var isEmpty = (adapter?.getDatas()?.isEmpty())!!
        icEmptyView.visibility = if(isEmpty) View.VISIBLE else View.GONE
    }

    override fun setEventListener() {

    }
}
