/*
 * Shows a pull-to-refresh list of coupons for one product spec so the user can pick one inside
 * SelectCouponActivity. newInstance stores the arguments, and initViews reads them back before
 * setupViews configures the refresh frame and list and sends the first presenter request. The
 * presenter answers through getCouponListSuccess or getCouponListFailed; both stop the refresh
 * animation and show or hide the empty view. Views are found by id through a lazily filled cache
 * that onDestroyView clears.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ISelectCouponContract
import com.telvovan.usermodule.contract.presenter.SelectCouponPresenterImpl
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.ui.activity.SelectCouponActivity
import com.telvovan.usermodule.ui.adapter.CouponListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 选择优惠券
 */
class SelectCouponFragment : AppBaseFragment<ISelectCouponContract.SelectCouponPresenter>(), ISelectCouponContract.SelectCouponView {

    /**
     * 可用状态
     */
    private var availableStatus = 0

    /**
     * 产品规格code
     */
    private var productSpecCode = ""

    /**
     * Kept as a string and passed unchanged to the presenter with the spec code and status.
     */
    private var productSpecCount = ""

    /**
     * 当前选中的优惠券code
     */
    private var selectCouponCode = ""

    private var couponAdapter: CouponListAdapter? = null

    override fun setEventListener() {

    }

    override fun getLayoutId() = R.layout.user_fragment_select_coupon

    /**
     * Maps view ids to views found under the current root view; created on first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun createPresenter(): ISelectCouponContract.SelectCouponPresenter? = SelectCouponPresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {
        // Missing arguments fall back to 0 or an empty string, which also replaces null strings
        // put in by newInstance.
        availableStatus = arguments?.getInt("availableStatus") ?: 0
        productSpecCode = arguments?.getString("productSpecCode") ?: ""
        productSpecCount = arguments?.getString("productSpecCount") ?: ""
        selectCouponCode = arguments?.getString("selectCouponCode") ?: ""
        setupViews()
    }

    fun setupViews() {
        // The empty-view layout must contain tvEmpty, and the !! throws if the root view is not
        // yet attached.
        val emptyView = getCachedView(R.id.icEmptyView)!!
                .findViewById<View>(R.id.tvEmpty) as TextView
        emptyView.text = "暂无礼券"
        getCachedView(R.id.icEmptyView)!!
                .setBackgroundColor(resources.getColor(R.color.main_bg))

        // The header is both the header view and a UI handler, so it receives pull-progress
        // callbacks to animate itself.
        val header = CardRefreshHeader(context!!)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout).headerView = header
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout).setFooterView(DefaultFooter(context))
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout).addPtrUIHandler(header)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout).disableWhenHorizontalMove(true)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout)
                .setPtrHandler(object : PtrDefaultHandler2() {
            // Load-more does nothing, and the REFRESH mode set below limits the frame to pull-down
            // refresh.
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {}
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestCouponList()
            }
        })
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout)
                .setLoadingMinTime(300)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout)
                .setResistanceFooter(1.0f)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout)
                .setDurationToCloseFooter(200)
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout)
                .mode = PtrFrameLayout.Mode.REFRESH

        // The adapter gets the preselected coupon code so the list can reflect the current choice.
        couponAdapter = CouponListAdapter(context!!, true, selectCouponCode)
        (getCachedView(R.id.rvCoupon) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(R.id.rvCoupon) as RecyclerView).adapter = couponAdapter
        (getCachedView(R.id.rvCoupon) as RecyclerView)
                .isNestedScrollingEnabled = false

        // The first load starts at once, without waiting for a pull gesture.
        requestCouponList()
    }

    fun requestCouponList() {
        presenter.reqCouponList(productSpecCode, productSpecCount, availableStatus)
    }

    override fun getCouponListSuccess(lists: List<CouponDetailVo>?) {
        // Data is replaced before updateEmptyState runs, because that method checks the adapter's
        // contents.
        couponAdapter?.refreshDatas(lists)
        updateEmptyState()
        // 选中当前的优惠券
        lists?.let {
            lists.forEach {
                // Each coupon whose code matches is sent to the host activity, so with duplicate
                // codes the last match is the one kept. The cast fails if the host is another
                // activity.
                if (it.couponCode == selectCouponCode) {
                    (activity as SelectCouponActivity).setSelectedCoupon(it)
                }
            }
        }
    }

    override fun getCouponListFailed() {
        updateEmptyState()
    }

    private fun updateEmptyState() {
        (getCachedView(R.id.ptrFrame) as PtrFrameLayout).refreshComplete()
        // Depends on setupViews having created the adapter; an empty list shows the empty view.
        if (couponAdapter?.getDatas()!!.isEmpty()) {
            getCachedView(R.id.icEmptyView)!!.visibility = View.VISIBLE
        } else {
            getCachedView(R.id.icEmptyView)!!.visibility = View.GONE
        }
    }

    /**
     * Returns the cached view, or looks it up under the root view and caches it. A null result is
     * stored too, but it is looked up again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            // No root view yet: nothing to look up or cache
            val rootView = this.view ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed hierarchy so a recreated view never reuses them.
        clearViewCache()
    }

    companion object {
        /**
         * Arguments are put in a Bundle so they survive when the system recreates the fragment.
         */
        fun newInstance(productSpecCode: String?, productSpecCount: String?,
                        availableStatus: Int, selectCouponCode: String?): SelectCouponFragment {
            val fragment = SelectCouponFragment()
            val bundle = Bundle()
            bundle.putInt("availableStatus", availableStatus)
            bundle.putString("productSpecCode", productSpecCode)
            bundle.putString("productSpecCount", productSpecCount)
            bundle.putString("selectCouponCode", selectCouponCode)
            fragment.arguments = bundle
            return fragment
        }
    }

}
