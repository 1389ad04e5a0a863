/*
 * Shows a paged, pull-to-refresh list of CullingVO items and fills it from presenter callbacks.
 * initViews grows the title bar by the status bar height, then initPtrAndList wires the pull frame
 * and adapter and asks for page 1. A pull-down requests page 1 and replaces the adapter data. A
 * pull-up derives the next page from how many items the adapter already holds and appends the
 * result. Both success and failure end in updateEmptyView, which reads the adapter's data with !!,
 * so the adapter must be set before any result arrives.
 */
package com.telvovan.thirdaccessmodule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telvovan.component.utils.UiUtils
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IFeaturedListContract
import com.telvovan.thirdaccessmodule.contract.presenter.FeaturesListPresenterImpl
import com.telvovan.thirdaccessmodule.model.CullingVO
import com.telvovan.thirdaccessmodule.ui.adapter.FeaturedListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.third_fragment_featured.*

class FeaturedListFragment : AppBaseFragment<IFeaturedListContract.IFeaturedListPersenter>(), IFeaturedListContract.IFeaturedListView {

    // Created in initPtrAndList and null until then; it can be read from outside but only set
    // here.
    var adapter: FeaturedListAdapter? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.third_fragment_featured
    }

    override fun setEventListener() {}

    override fun initData(bundle: Bundle?) {
    }

    override fun createPresenter(): IFeaturedListContract.IFeaturedListPersenter {
        return newPresenter()
    }

    protected fun newPresenter(): IFeaturedListContract.IFeaturedListPersenter {
        return FeaturesListPresenterImpl(this)
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        // Extend the title bar by the status bar height
        val params = rlTitle.layoutParams as LinearLayout.LayoutParams
        // Adds the status bar height to the title bar height, for example 48 + 24 = 72 px, so the
        // bar reaches under the status bar.
        params.height = rlTitle.layoutParams.height+ UiUtils.getStatusBarHeight(context)
        initPtrAndList()
    }

    override fun getListSuccess(isRefresh: Boolean, list: MutableList<CullingVO>?) {
        if (list != null) {
            // A page of 10 or more items turns on pull-up loading as well as pull-down. A shorter
            // page is taken as the last one, so only pull-down stays on. For example, if an
            // appended page returns 7 items, the mode drops back to REFRESH.
            if (list.size >= 10) {
                ptrFrame.setMode(PtrFrameLayout.Mode.BOTH)
            } else {
                ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH)
            }
            // A refresh replaces the adapter contents, while a load-more appends to them.
            if (isRefresh) {
                adapter?.refreshDatas(list)
            } else {
                adapter?.addDatas(list)
            }
        }
        // This runs even when the list is null, so the header or footer animation still closes.
        updateEmptyView()
    }

    override fun getListFailed() {
        updateEmptyView()
    }

    private fun initPtrAndList() {
        (icEmptyView.findViewById(R.id.tvEmpty) as TextView).text = "暂无精选活动"
        val header = CardRefreshHeader(context!!)
        ptrFrame.headerView = header
        ptrFrame.footerView = DefaultFooter(context)
        ptrFrame.addPtrUIHandler(header)
        ptrFrame.disableWhenHorizontalMove(true)
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                // Passes the items already shown, and loadMore turns their count into a page
                // number.
                loadMore(adapter?.getDatas())
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshList()
            }
        })
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH

        // The loading indicator shows for at least 300 ms, and the footer closes in 200 ms.
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1.0f)
        ptrFrame.setDurationToCloseFooter(200)
        ptrFrame.mode = PtrFrameLayout.Mode.REFRESH

        adapter = FeaturedListAdapter(context)
        rvFeatured.layoutManager = LinearLayoutManager(context)
        rvFeatured.adapter = adapter
        rvFeatured.isNestedScrollingEnabled = false

        // The first request is made only after the adapter is assigned, so the callbacks find it
        // non-null.
        refreshList()
    }


    // A refresh always asks for page 1 with isRefresh true, which makes getListSuccess replace the
    // data.
    fun refreshList() {
        (getPresenter() as IFeaturedListContract.IFeaturedListPersenter).getFeaturedList(true, 1)
    }

    // The page number uses integer division. For example, 20 items held gives 20 / 10 + 1 = 3, and
    // 0 items gives page 1. A null list sends no request.
    fun loadMore(list: MutableList<CullingVO>?) {
        if (list != null) {
            // Next page number, 10 items per page
            (getPresenter() as IFeaturedListContract.IFeaturedListPersenter).getFeaturedList(false, (list.size / 10) + 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateEmptyView() {
        // Closes whichever indicator, header or footer, started the load.
        ptrFrame.refreshComplete()
        // The empty view is visible only while the adapter holds no items.
        icEmptyView.visibility = if (adapter?.getDatas()!!.isEmpty()) View.VISIBLE else View.GONE
    }
}
