/*
 * Shows the current user's repayment records as a paged, pull-to-refresh list. initViews calls
 * initRefresh, which wires the refresh frame and adapter and starts the first load. Refresh and
 * load-more ask the presenter for a page. The presenter answers through getListSuccess or
 * getListFailed, and both end in checkListEmpty, which stops the spinner and switches the empty
 * view. Load-more is enabled only after a page of at least 10 items arrives.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IRepaymentListContract
import com.telvovan.thirdaccessmodule.contract.presenter.RepaymentListPresenterImpl
import com.telvovan.thirdaccessmodule.model.RepaymentRecord
import com.telvovan.thirdaccessmodule.ui.adapter.RepaymentListAdapter
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.third_activity_repayment_list.*
import kotlin.jvm.JvmField

/**
 * 还款明细页面
 */
@RouteNode(path = "/repaymentlist", desc = "还款列表页面")
class RepaymentListActivity : AppBaseActivity<IRepaymentListContract.IRepaymentListPresenter>(), IRepaymentListContract.IRepaymentListView {

    /**
     * JvmField lets the router injector assign this directly from the "uid" intent extra. It may
     * stay null and is passed to the presenter and adapter unchanged.
     */
    @JvmField
    @Autowired(name = "uid")
    var uid: String? = null

    /**
     * Created in initRefresh. It must exist before any presenter callback, because checkListEmpty
     * dereferences it with !!.
     */
    var repaymentListAdapter: RepaymentListAdapter? = null

    override fun getLayoutId(): Int = R.layout.third_activity_repayment_list

    override fun createPresenter(): IRepaymentListContract.IRepaymentListPresenter {
        return RepaymentListPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "借款记录"
        initRefresh()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {

    }

    private fun initRefresh() {

        // The empty view offers a button that routes to the credit privilege introduction page.
        icEmptyView.findViewById<TextView>(R.id.tvEmpty).text = "暂无借款记录"
        icEmptyView.findViewById<TextView>(R.id.btnAgain).text = "立即申请"
        icEmptyView.findViewById<View>(R.id.btnAgain).visibility = View.VISIBLE
        icEmptyView.findViewById<View>(R.id.btnAgain).setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://third/privilegeIntroduce?type=BLACK_CREDIT", null)
        }
        // 加入下拉刷新样式
        val cardRefreshHeader = CardRefreshHeader(context)
        ptrFrame.headerView = cardRefreshHeader
        ptrFrame.setFooterView(DefaultFooter(context))
        // The header is also registered as a UI handler so it receives pull progress and can
        // animate.
        ptrFrame.addPtrUIHandler(cardRefreshHeader)
        ptrFrame.disableWhenHorizontalMove(true)
        // Pulling down reloads page 1. Pulling up asks for the next page, worked out from how many
        // records the adapter already holds.
        ptrFrame.ptrHandler = object : PtrDefaultHandler2() {

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshOrderList()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMoreOrderList(repaymentListAdapter?.datas)
            }
        }
        // Starts in refresh-only mode, so load-more is unavailable until getListSuccess sees a
        // full page.
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1.0f)
        ptrFrame.setDurationToCloseFooter(200)
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH

        repaymentListAdapter = RepaymentListAdapter(this, uid)

        rvRepayment.layoutManager = LinearLayoutManager(context)
        rvRepayment.adapter = repaymentListAdapter
        rvRepayment.isNestedScrollingEnabled = false
        // Starts the first load straight away, without waiting for a pull.
        refreshOrderList()
    }

    override fun getListSuccess(isRefresh: Boolean, list: List<RepaymentRecord>?) {
        if (list != null) {
            // A page of 10 is treated as full, meaning more may follow. For example, 10 items
            // enable BOTH modes, while 7 items switch back to REFRESH only.
            if (list.size >= 10) {
                ptrFrame.mode = PtrFrameLayout.Mode.BOTH
            } else {
                ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
            }
            if (isRefresh) {
                // A refresh replaces the adapter's data, and a load-more appends to it.
                repaymentListAdapter?.refreshDatas(list)
            } else {
                repaymentListAdapter?.addDatas(list)
            }
        }
        // Runs even when list is null, so the refresh animation still stops.
        checkListEmpty()
    }

    override fun getListFailed() {
        checkListEmpty()
    }

    fun refreshOrderList() {
        presenter.getRepaymentList(true, 1, uid)
    }

    fun loadMoreOrderList(list: List<RepaymentRecord>?) {
        if (list != null) {
            // The next page number comes from the current count with integer division. For
            // example, 20 records gives 20/10+1 = 3, and 25 records also gives 3.
            presenter.getRepaymentList(false, (list.size / 10) + 1, uid)
        }
    }

    private fun checkListEmpty() {
        // Ends the header or footer animation on both success and failure.
        ptrFrame.refreshComplete()
        if (repaymentListAdapter?.datas!!.isEmpty()) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }
    }
}
