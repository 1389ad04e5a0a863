/*
 * Shows a paged, pull-to-refresh list of change records for the uid and loanNo injected from the
 * launch intent. setupPtrFrame configures the frame and adapter and then loads page 1. After that,
 * pulling down reloads page 1 and pulling up requests the page after the records already held. The
 * presenter answers through getRecordListSuccess or getRecordListFailed. Both callbacks end the
 * refresh and switch the empty view, and a success also decides whether loading more is allowed.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IChangeRecordListContract
import com.telvovan.thirdaccessmodule.contract.presenter.ChangeRecordListPresenterImpl
import com.telvovan.thirdaccessmodule.model.ChangeRecordBean
import com.telvovan.thirdaccessmodule.ui.adapter.ChangeRecordListAdapter
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.third_activity_changerecord_list.*

@RouteNode(path = "/changeRecordList", desc = "出借人变更记录列表页面")
class ChangeRecordListActivity : AppBaseActivity<IChangeRecordListContract.IChangeRecordListPresenterImpl>(), IChangeRecordListContract.IChangeRecordListView {

    // Filled from the intent extras of the same names by the injector. If an extra is absent the
    // field stays null and is passed to the presenter as null.
    @Autowired(name = "uid")
    @JvmField
    var uid: String? = null
    @Autowired(name = "loanNo")
    @JvmField
    var loanNo: String? = null

    private var adapter: ChangeRecordListAdapter? = null

    override fun createPresenter(): IChangeRecordListContract.IChangeRecordListPresenterImpl = ChangeRecordListPresenterImpl(this)

    override fun getLayoutId(): Int = R.layout.third_activity_changerecord_list

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        this.icTitleView!!.findViewById<View>(R.id.iv_Left).setOnClickListener { this.finish() }
        val tvTitle = this.icTitleView!!.findViewById<View>(R.id.tv_TitleName) as TextView
        tvTitle.text = "出借人变更记录"
        setupPtrFrame()
    }

    override fun setEventListener() {
    }

    // The header is also added as a UI handler so it follows the pull progress. The frame starts
    // in REFRESH mode, so loading more is enabled only after a full page arrives.
    fun setupPtrFrame() {
        val tvEmpty = this.icEmptyView!!.findViewById<View>(R.id.tvEmpty) as TextView
        tvEmpty.text = "暂无变更记录"
        val ptrHeader = CardRefreshHeader(context)
        ptrFrame!!.headerView = ptrHeader
        ptrFrame!!.setFooterView(DefaultFooter(context))
        ptrFrame!!.addPtrUIHandler(ptrHeader)
        ptrFrame!!.disableWhenHorizontalMove(true)
        ptrFrame!!.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadNextPage(adapter?.datas)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadFirstPage()
            }
        })
        ptrFrame!!.setMode(PtrFrameLayout.Mode.REFRESH)
        // The loading state lasts at least 300 ms, and the footer closes over 200 ms.
        ptrFrame!!.setLoadingMinTime(300)
        ptrFrame!!.setResistanceFooter(1f)
        ptrFrame!!.setDurationToCloseFooter(200)
        ptrFrame!!.setMode(PtrFrameLayout.Mode.REFRESH)
        adapter = ChangeRecordListAdapter(this)
        rvChangeRecord!!.layoutManager = LinearLayoutManager(context)
        rvChangeRecord!!.adapter = adapter
        // Nested scrolling is turned off on the list.
        rvChangeRecord!!.isNestedScrollingEnabled = false
        loadFirstPage()
    }

    override fun getRecordListSuccess(isRefresh: Boolean, records: MutableList<ChangeRecordBean>?) {
        records?.let {
            // Ten records is treated as a full page. For example, 10 records switch to BOTH so
            // pulling up can load more, while 7 records switch back to REFRESH only.
            if (it.size >= 10) {
                ptrFrame!!.setMode(PtrFrameLayout.Mode.BOTH)
            } else {
                ptrFrame!!.setMode(PtrFrameLayout.Mode.REFRESH)
            }
            if (isRefresh) {
                // A refresh replaces the adapter's data; otherwise the records are appended.
                this@ChangeRecordListActivity.adapter?.refreshDatas(records)
            } else {
                this@ChangeRecordListActivity.adapter?.addDatas(records)
            }
        }
        // A null record list leaves the mode and data unchanged but still ends the refresh.
        updateEmptyState()
    }

    override fun getRecordListFailed() {
        updateEmptyState()
    }

    fun loadFirstPage() {
        presenter.getChangeRecordList(
                true,
                1,
                uid,
                loanNo
        )
    }

    // The next page number comes from the count already loaded: 20 records give 20/10+1 = 3, and
    // 25 also give 3 by integer division. A null list sends no request.
    fun loadNextPage(records: List<ChangeRecordBean>?) {
        records?.let {
            presenter.getChangeRecordList(
                    false,
                    it.size / 10 + 1,
                    uid,
                    loanNo
            )
        }
    }

    fun getAdapter() = adapter

    private fun updateEmptyState() {
        // Ends the header or footer animation before the empty check. The check needs the adapter
        // and its data list to be non-null.
        ptrFrame!!.refreshComplete()
        if (adapter!!.datas!!.isEmpty()) {
            icEmptyView!!.visibility = View.VISIBLE
        } else {
            icEmptyView!!.visibility = View.GONE
        }
    }
}
