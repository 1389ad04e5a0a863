/*
 * Shows a pull-to-refresh list of coupons for one status number, loaded page by page through a
 * presenter. initViews reads the status from the arguments, builds the refresh frame and the list,
 * and makes the first request. Refresh and load-more gestures call the presenter, which answers
 * through getCouponListSuccess or getCouponListFailed. Both answers end in finishLoading, which
 * stops the refresh animation and shows or hides the empty view. An AddCouponEvent on RxBus
 * reloads the list only when the status is 0.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ICouponContract
import com.telvovan.usermodule.contract.presenter.CouponPresenterImpl
import com.telvovan.usermodule.model.AddCouponEvent
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.ui.adapter.CouponListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.user_fragment_coupon.*

import rx.functions.Action1

class CouponFragment : AppBaseFragment<ICouponContract.CouponPresenter>(), ICouponContract.CouponView {

    companion object {
        /**
         * The status is stored in the arguments under "couponStatus", the same key initViews reads
         * back.
         */
        fun newInstance(couponStatus: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putInt("couponStatus", couponStatus)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays 0 when no argument was given, and only status 0 reacts to AddCouponEvent.
     */
    var couponStatus: Int = 0
        private set

    /**
     * Stays null until setupListViews runs, so the handlers reach it through safe calls.
     */
    var adapter: CouponListAdapter? = null
        private set

    override fun createPresenter(): ICouponContract.CouponPresenter {
        return createCouponPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int =
            R.layout.user_fragment_coupon

    override fun setEventListener() {
    }

    protected fun createCouponPresenter(): ICouponContract.CouponPresenter {
        return CouponPresenterImpl(this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Has to be read before setupListViews, because setupListViews sends the first request
        // with couponStatus.
        couponStatus = arguments?.getInt("couponStatus") ?: 0
        setupListViews()
        // The subscription is passed to the base class through addSubscription, not kept in this
        // class.
        addSubscription(RxBus.getDefault().toObserverable(AddCouponEvent::class.java).subscribe(object : Action1<AddCouponEvent> {
            override fun call(o: AddCouponEvent?) {
                onCouponAdded(o)
            }

            private fun onCouponAdded(event: AddCouponEvent?) {
                // Lists with any other status ignore the event.
                if (couponStatus == 0) {
                    refreshCouponList()
                }
            }
        }))
    }

    fun setupListViews() {
        val tvEmpty = icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView
        tvEmpty.text = "暂无礼券"
        icEmptyView.setBackgroundColor(resources.getColor(R.color.main_bg))
        // The header is set as the header view and also added as a UI handler, so it gets the
        // pull-progress callbacks that drive its animation.
        ptrFrame.let {
            val cardHeader = CardRefreshHeader(context!!)
            it.setHeaderView(cardHeader)
            it.setFooterView(DefaultFooter(context))
            it.addPtrUIHandler(cardHeader)
            it.disableWhenHorizontalMove(true)
            it.setPtrHandler(object : PtrDefaultHandler2() {
                override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                    loadMoreCoupons(adapter?.getDatas())
                }

                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    refreshCouponList()
                }
            })
            // Starts with refresh only, so load-more is hidden until a full page has arrived.
            it.setMode(PtrFrameLayout.Mode.REFRESH)
            it.setLoadingMinTime(300)
            it.setResistanceFooter(1.0f)
            it.setDurationToCloseFooter(200)
            it.mode = PtrFrameLayout.Mode.REFRESH
        }

        adapter = CouponListAdapter(context!!)
        rvCoupon.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
            it.isNestedScrollingEnabled = false
        }

        // Initial load of page 1.
        refreshCouponList()
    }

    fun refreshCouponList() {
        // Always asks for page 1 with isRefresh true, so the answer replaces the adapter's items.
        getPresenter().reqCouponList(true, couponStatus, 1)
    }

    /**
     * The next page is count / 10 + 1 with integer division: 20 items ask for page 3, and 25 items
     * also ask for page 3. A null list sends no request.
     */
    fun loadMoreCoupons(list: MutableList<CouponDetailVo>?) {
        if (list != null) {
            // pages hold 10 items each
            getPresenter().reqCouponList(false, couponStatus, list.size / 10 + 1)
        }

    }

    override fun getCouponListSuccess(isRefresh: Boolean, t: List<CouponDetailVo>) {
        // A full page of 10 or more may have more behind it, so load-more is turned on. A page of
        // 7 leaves refresh only.
        if (t.size >= 10) {
            ptrFrame.setMode(PtrFrameLayout.Mode.BOTH)
        } else {
            ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH)
        }

        // A refresh replaces the items; a load-more appends them.
        if (isRefresh) {
            adapter?.refreshDatas(t)
        } else {
            adapter?.addDatas(t)
        }
        finishLoading()
    }

    override fun getCouponListFailed() {
        finishLoading()
    }

    /**
     * Called after both success and failure, so the refresh or footer animation always stops. The
     * empty view then reflects what the adapter holds.
     */
    private fun finishLoading() {
        ptrFrame.refreshComplete()
        var empty = adapter?.getDatas()?.isEmpty()
        if (empty!!) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
