/*
 * Shows the privilege-package screen: a two-tab list of packages loaded page by page through the
 * presenter, a purchase path that routes to checkout, and a button that checks real-name status
 * before routing to a gift page or a web page. Each user action starts a presenter request, and
 * the presenter's answer arrives in the matching override here. The loading, paging and
 * empty-state code share the pull-to-refresh frame, the adapter and packageType. initViews must
 * run before any list result arrives, since it creates the adapter that those callbacks read.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.model.RealNameBean
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IDragonPrivilegeContract
import com.telvovan.usermodule.contract.presenter.DragonPrivilegePresenterImpl
import com.telvovan.usermodule.model.DragonOrderVo
import com.telvovan.usermodule.model.DragonPrivilegePackageVo
import com.telvovan.usermodule.ui.adapter.DragonPrivilegeAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import rx.functions.Action1

@RouteNode(path = "/dragonprivilege", desc = "龙腾特权礼包页面")
class DragonPrivilegeActivity : AppBaseActivity<IDragonPrivilegeContract.IDragonPrivilegePresenter>(), IDragonPrivilegeContract.IDragonPrivilegeView {

    /**
     * Returns the presenter built by createPresenterImpl, which is a new
     * DragonPrivilegePresenterImpl.
     */
    override fun createPresenter(): IDragonPrivilegeContract.IDragonPrivilegePresenter? {
        return createPresenterImpl()
    }

    /**
     * Package filter sent with every list request. It is null until the first tab selection, then
     * 1 for the first tab and 0 for the second.
     */
    var packageType: Int? = null
    /**
     * Created in initRefreshView. The paging and empty-state code read its datas, so it must be
     * set before a list result arrives.
     */
    var adapter: DragonPrivilegeAdapter? = null
        private set

    // set once real-name verification succeeds; the gift page is opened on the next resume
    var pendingGiftOpen = false

    /**
     * The flag lives in the companion, so every instance of this activity shares it and it lasts
     * until the process ends. It is written from the real-name query in initViewpager.
     */
    companion object {
        private var hasGotLtGift = false

        fun setGiftFlag(flag: Boolean) {
            hasGotLtGift = flag
        }

        fun hasGotLtGift(): Boolean {
            return hasGotLtGift
        }

        /**
         * Reads the same flag as hasGotLtGift, so both return whatever authStatus was last stored.
         */
        fun isRealNameVerified() = hasGotLtGift()
    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {
    }

    /**
     * Last step of the button flow. When hasGet is true it asks the presenter for the URL, which
     * arrives in gotoDragonUrl; otherwise the gift route opens directly.
     */
    override fun queryLTGiftResult(hasGet: Boolean) {
        if (hasGet) {
            presenter.getDragonUrl()
        } else {
            UIRouter.getInstance().openUri(this, "Black://third/getdragongift", null)
        }
    }


    /**
     * Answer to the button's queryRealNameStatus. A verified user moves on to the gift query,
     * while an unverified one sees the real-name dialog instead.
     */
    override fun getRealNameSatus(isRealName: Boolean) {
        if (isRealName) {
            presenter.queryHasGetLTGift()
        } else {
            showRealNameDialog()
        }
    }

    /**
     * Opens the in-app web route with the URL passed under the "url" key.
     */
    override fun gotoDragonUrl(dragonUrl: String) {
        val bundle = Bundle()
        bundle.putString("url", dragonUrl)
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_dragon_privilege
    }

    protected fun createPresenterImpl(): IDragonPrivilegeContract.IDragonPrivilegePresenter? {
        return DragonPrivilegePresenterImpl()
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "贵宾厅"
        findViewById<View>(R.id.icTitleView).findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Right).setOnClickListener(View.OnClickListener { v -> showTitleMenu() })

        // Starts the chain that runs getRealNameSatus, then queryLTGiftResult, then possibly
        // gotoDragonUrl.
        findViewById<TextView>(R.id.btnMyPrivilege).setOnClickListener {
            presenter.queryRealNameStatus()
        }
        // Kept through addSubscription with the activity's other subscriptions. It only sets the
        // flag, and onResume does the navigation.
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java).subscribe(object : Action1<RealNameSuccessEvent> {
            override fun call(event: RealNameSuccessEvent) {
                pendingGiftOpen = true
            }
        }))
        // The tabs are set up before the list because initRefreshView triggers the first load.
        // Both tabs are added unselected, so no tab listener fires here and the first load goes
        // out with packageType null.
        initViewpager()
        initRefreshView()
    }

    fun showTitleMenu() {
        DialogUtils.showTitlePointPopupWindow(findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Right))
    }

    private fun initRefreshView() {
        findViewById<View>(R.id.icEmptyView).findViewById<TextView>(R.id.tvEmpty).text = "暂无套餐信息"
        val mPtrFrameHeader = CardRefreshHeader(context)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setHeaderView(mPtrFrameHeader)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setFooterView(DefaultFooter(context))
        findViewById<PtrFrameLayout>(R.id.ptrFrame).addPtrUIHandler(mPtrFrameHeader)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).disableWhenHorizontalMove(true)
        // Pulling down reloads page 1. Pulling up asks for the next page based on how many items
        // the adapter holds, and does nothing if the adapter or its datas is null.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadNextPage(adapter?.datas)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadPrivilegeList()
            }
        })
        // The frame starts in refresh-only mode, and getListSuccess switches it to BOTH when a
        // full page arrives. The indicator shows for at least 300 ms, and the footer closes in 200
        // ms with resistance 1.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setLoadingMinTime(300)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).resistanceFooter = 1f
        findViewById<PtrFrameLayout>(R.id.ptrFrame).durationToCloseFooter = 200
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH

        // The adapter is created before the initial load below, which is sent with a null
        // packageType.
        adapter = DragonPrivilegeAdapter(this)
        findViewById<RecyclerView>(R.id.rvOrder).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvOrder).adapter = adapter
        findViewById<RecyclerView>(R.id.rvOrder).isNestedScrollingEnabled = false
        loadPrivilegeList()
    }

    private fun initViewpager() {
        // Passing false adds the tab without selecting it, so the user's first tap fires
        // onTabSelected.
        findViewById<TabLayout>(R.id.tabPrivilege).addTab(findViewById<TabLayout>(R.id.tabPrivilege).newTab()
                .setText("限量套餐"), false)
        findViewById<TabLayout>(R.id.tabPrivilege).addTab(findViewById<TabLayout>(R.id.tabPrivilege).newTab()
                .setText("不限量套餐"), false)
        findViewById<TabLayout>(R.id.tabPrivilege).setTabTextColors(resources.getColor(R.color.textDefaultBlackColor), resources.getColor(R.color.textDefaultBlackColor))
        findViewById<TabLayout>(R.id.tabPrivilege).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // highlight the selected tab only after the first selection
                if (packageType == null) {
                    findViewById<TabLayout>(R.id.tabPrivilege).setTabTextColors(resources.getColor(R.color.textDefaultBlackColor), resources.getColor(R.color.c3a06c))
                }
                // Example: tapping the first tab (position 0) sets packageType to 1 and reloads
                // from page 1, and the second tab sets 0. A null tab also gives 0.
                packageType = if (tab?.position == 0) 1 else 0
                loadPrivilegeList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Queries real-name status while showing a loading indicator, then stores authStatus in
        // the shared companion flag that isRealNameVerified and hasGotLtGift return.
        addSubscription(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryRealNameStatus()
                .compose(ApplyManager.applyLoading(this@DragonPrivilegeActivity))
                .map { it.data }
                .subscribe(object : BaseSubscriber<RealNameBean>(this@DragonPrivilegeActivity) {
                    override fun onNext(t: RealNameBean) {
                        setGiftFlag(t.authStatus)
                    }
                }))
    }

    fun purchasePrivilege(pos: Int, packageId: Long) {
        presenter.buyPrivilege(pos, packageId)
    }

    /**
     * Routes to checkout with a SimplePayBean, stored under "simplePayInfo", that is built from
     * the order's id and payAmount and the fixed value 5.
     */
    override fun buySuccess(position: Int, dragonOrderVo: DragonOrderVo) {
        val bundle = Bundle()
        bundle.putSerializable("simplePayInfo", SimplePayBean(dragonOrderVo.id, dragonOrderVo.payAmount, 5))
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    /**
     * A null list leaves the items unchanged, but the refresh still ends and the empty view is
     * still updated.
     */
    override fun getListSuccess(isRefresh: Boolean, list: List<DragonPrivilegePackageVo>?) {
        if (list != null) {
            // a full page of 10 means more may follow, so enable loading more
            if (list.size >= 10) {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.BOTH
            } else {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
            }
            // A refresh replaces the items and scrolls the page back to the top, while a load-more
            // appends the new items.
            if (isRefresh) {
                adapter?.refreshDatas(list)
                findViewById<ScrollView>(R.id.svDragon).scrollTo(0, 0)
            } else {
                adapter?.addDatas(list)
            }
        }
        updateEmptyState()
    }

    override fun getListFailed() {
        updateEmptyState()
    }

    /**
     * Always requests page 1 as a refresh, using the current packageType.
     */
    fun loadPrivilegeList() {
        presenter.getPrivilegeList(true, 1, packageType)
    }

    fun loadNextPage(datas: MutableList<DragonPrivilegePackageVo>?) {
        if (datas != null) {
            // The page number comes from the loaded count with a page size of 10. For example, 20
            // items request page 20 / 10 + 1 = 3, and an empty list requests page 1.
            presenter.getPrivilegeList(false, datas.size / 10 + 1, packageType)
        }
    }

    /**
     * Called after both success and failure, so the pull indicator stops either way.
     */
    private fun updateEmptyState() {
        findViewById<PtrFrameLayout>(R.id.ptrFrame).refreshComplete()
        // Shows the empty view when the adapter holds no items and hides it otherwise. This relies
        // on the adapter and its datas being non-null.
        if (adapter?.datas?.isEmpty()!!) findViewById<View>(R.id.icEmptyView).visibility = View.VISIBLE else findViewById<View>(R.id.icEmptyView).visibility = View.GONE
    }

    override fun showRealNameDialog() {
        DialogUtils.showNeedRealNameDialog(context, supportFragmentManager, resources.getString(R.string.need_real_name_at_first))
    }

    /**
     * With showCancelButton the dialog gets a cancel button, and its confirm button also opens the
     * gift route. Without it, the only button is confirm, which just closes the dialog.
     */
    override fun showErrorDialog(errorMsg: String, showCancelButton: Boolean) {
        var dialog = CustomDialog()
        dialog.content = errorMsg
        if (showCancelButton) dialog.leftBtnName = "取消"
        dialog.rightBtnName = "确定"
        dialog.setOnLeftClickListener(View.OnClickListener { dialog.dismiss() })
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            if (showCancelButton) UIRouter.getInstance().openUri(context, "Black://third/getdragongift", null)
        })
        dialog.show(supportFragmentManager, "gotoRealNameDialog")
    }

    /**
     * Consumes pendingGiftOpen once. It is cleared before navigating, so coming back to this
     * screen later does not open the gift page again.
     */
    override fun onResume() {
        super.onResume()
        if (pendingGiftOpen) {
            pendingGiftOpen = false
            UIRouter.getInstance().openUri(context, "Black://third/getdragongift", null)
        }

    }

}
