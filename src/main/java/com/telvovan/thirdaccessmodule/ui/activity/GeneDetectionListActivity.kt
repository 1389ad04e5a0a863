/*
 * Shows a pull-to-refresh list of gene detection packages. initViews wires the title bar and a
 * payment-success subscription, then initContentViews sets up the refresh frame and the adapter
 * and asks for page 1. The presenter answers through getListSuccess or getListFailed. These fill
 * or extend the adapter, decide whether pull-up loading is offered, and stop the refresh animation
 * through updateEmptyState. The adapter is created in initContentViews before the first request is
 * sent, so the callbacks can rely on it being there.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.GeneDetectionPackageVo
import com.telvovan.libcore.model.GenePaySuccessEvent
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IGeneDetectionListContrat
import com.telvovan.thirdaccessmodule.contract.presenter.GeneDetectionListPresenterImpl
import com.telvovan.thirdaccessmodule.ui.adapter.GenePackageListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrUIHandler

import kotlinx.android.synthetic.main.third_activity_dna_test.*

/**
 * 基因检测列表界面
 */
@RouteNode(path = "/genelist", desc = "基因检测页面")
class GeneDetectionListActivity : AppBaseActivity<IGeneDetectionListContrat.IGeneDetactionListPresenter>(), IGeneDetectionListContrat.IGeneDetectionListView{

    // Holds every package loaded so far; loadMore uses its size to work out the next page number,
    // and updateEmptyState uses it to decide whether to show the empty view.
    var adapter: GenePackageListAdapter? = null
        private set

    // The presenter gets this activity as its view, so its results come back through
    // getListSuccess and getListFailed.
    override fun createPresenter(): IGeneDetectionListContrat.IGeneDetactionListPresenter {
        return GeneDetectionListPresenterImpl(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_dna_test
    }

    override fun initViews(saveInstanceState: Bundle?) {

        //返回
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }

        //标题
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "基因检测"

        (icTitleView.findViewById<View>(R.id.iv_Right) as ImageView).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
            DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById(R.id.iv_Right))
        }

        initContentViews()

        // Any GenePaySuccessEvent posted on the RxBus closes this list; the event's content is not
        // read.
        addSubscription(RxBus.getDefault().toObserverable(GenePaySuccessEvent::class.java).subscribe {
            finish()
        })
    }

    private fun initContentViews() {

        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无商品"

        // The same header instance is both the frame's header view and a registered UI handler, so
        // it gets the pull and refresh state changes it needs to draw itself.
        val header = CardRefreshHeader(context)
        ptrFrame.headerView = header
        ptrFrame.footerView = DefaultFooter(context)
        ptrFrame.addPtrUIHandler(header as PtrUIHandler)
        ptrFrame.disableWhenHorizontalMove(true)
        // Pull-down reaches onRefreshBegin and pull-up reaches onLoadMoreBegin; with the mode set
        // to REFRESH below, only pull-down is active until a full page arrives.
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMore(adapter?.getDatas())
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestRefresh()
            }
        })

        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
        ptrFrame.setLoadingMinTime(300)// 下拉刷新的时候loading的较短时间
        ptrFrame.setResistanceFooter(1.0f) //上拉回弹阻力
        ptrFrame.setDurationToCloseFooter(200)//这个属性是配置回弹的速度
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH//默认为刷新模式

        adapter = GenePackageListAdapter(this)
        rvDnaTest.layoutManager = LinearLayoutManager(context)
        rvDnaTest.adapter = adapter

        rvDnaTest.isNestedScrollingEnabled = false//关闭嵌套滑动

        // Loads page 1 when the screen opens; the adapter was assigned just above, which
        // updateEmptyState requires.
        requestRefresh()
    }

    override fun setEventListener() {

    }

    // A page of 10 or more items turns on pull-up, and a shorter page turns it off. For example, 7
    // items keeps REFRESH mode. A null list leaves the data alone but still ends the refresh.
    override fun getListSuccess(isRefresh: Boolean, list: MutableList<GeneDetectionPackageVo>?) {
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

    fun requestRefresh() {
        // true marks a refresh, so the result replaces the adapter data instead of being appended;
        // page numbers start at 1.
        presenter.getGeneList(true, 1)
    }

    fun loadMore(list: MutableList<GeneDetectionPackageVo>?) {
        // The next page is derived from the count already loaded: 20 items gives 20/10+1 = page 3.
        // A null list sends no request.
        list?.let { presenter.getGeneList(false, list.size / 10 + 1) }
    }

    /**
     * 更新空状态
     */
    private fun updateEmptyState() {
        // Runs after both success and failure, so the header or footer animation always stops.
        // After a failed load, rows that were already shown stay visible and the empty view stays
        // hidden.
        ptrFrame.refreshComplete()
        if (adapter!!.getDatas().isEmpty()) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }
    }
}
