/*
 * Shows the user's orders for one order type, with pull-to-refresh, paged load-more, a popup under
 * the title for picking the type, and confirm, cancel and delete actions. Every request goes
 * through the presenter, which calls back into the IMineOrderView methods here; those callbacks
 * edit the adapter's list in place and redraw only the rows they touch. orderType holds the active
 * type code and loadedPage holds the last page appended. privilegeStartIndex splits the type
 * labels across three flow layouts, and selectCurrentTypeView relies on that split. initData must
 * set orderType before initViews builds the list and the popup, because both read it.
 */
package com.telvovan.usermodule.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.FlowLayout
import com.telvovan.libcore.view.Solve7PopupWindow
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IMineOrderContract
import com.telvovan.usermodule.contract.presenter.MineOrderPresenterImpl
import com.telvovan.usermodule.ui.adapter.OrderListAdapter
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.user_activity_mine_order.*

@RouteNode(path = "/mineorder", desc = "我的订单页面")
class MineOrderActivity : AppBaseActivity<IMineOrderContract.IMineOrderPresenter>(), IMineOrderContract.IMineOrderView {
    // Title text that names the selected type, carries the up or down arrow, and opens the type
    // popup when tapped.
    private var titleView: TextView? = null
    var popupWindow: PopupWindow? = null
    var orderTypeListView: View? = null
    private var allTypeLayout: FlowLayout? = null
    private var privilegeTypeLayout: FlowLayout? = null
    private var otherTypeLayout: FlowLayout? = null
    var orderListAdapter: OrderListAdapter? = null
    // Type code sent to the presenter, taken from orderTypeIntArray. It is not an index into
    // orderTypeStrArray.
    var orderType = 0
    // Index of "体验特权" in orderTypeStrArray, which is 17 with the list as shown. Labels 1 to 16 go
    // into privilegeTypeLayout and labels 17 to 19 into otherTypeLayout.
    private var privilegeStartIndex = 0
    // Pixel width of each type cell in the popup, sized so that four cells fit on a row.
    private var typeItemWidth = 0
    // Count of pages shown. A refresh sets it to 1, each appended page adds 1, and loadMoreOrders
    // asks for the page after it.
    private var loadedPage = 0
    // Set by the router injector before initData runs, and must parse as an Int there.
    @Autowired(name = "orderType")
    @JvmField
    var orderTypeParam: String? = "0"
    // finishWithBack opens the main page for any value except "false", null included.
    @Autowired(name = "isGotoMain")
    @JvmField
    var isGotoMain: String? = "true"
    // Labels must line up index for index with orderTypeIntArray. A tapped label's index picks the
    // code, and selectCurrentTypeView maps a code back to a label by the same index.
    private val orderTypeStrArray = arrayListOf("全部", "贵宾厅", "旅行定制", "星级酒店", "基因检测",
            "五星生活", "景点门票", "高尔夫", "VIP专车", "礼宾车", "快速安检", "要客通", "代客泊车", "鲜花预订", "咖啡代购", "特惠洗车", "视频VIP", "体验特权", "黑卡补卡", "管家订单")
    val orderTypeIntArray = StandardBizOrderVO.orderTypeIntArray


    override fun createPresenter(): IMineOrderContract.IMineOrderPresenter? = MineOrderPresenterImpl(this)
    override fun getLayoutId(): Int = R.layout.user_activity_mine_order

    override fun setEventListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives 0. A non-numeric value makes toInt throw.
        orderType = orderTypeParam?.toInt() ?: 0
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finishWithBack() }
        icTitleView.findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener { DialogUtils.showTitlePointPopupWindow(icTitleView.findViewById(R.id.iv_Right)) }
        // Must be set before the posted initPopupWindow runs, because that method uses it to split
        // the labels.
        privilegeStartIndex = orderTypeStrArray.indexOf("体验特权")
        titleView = icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView
        titleView?.apply {
            text = "我的订单"
            setOnClickListener {
                showPopup()
            }
            compoundDrawablePadding = UIUtils.dip2px(this@MineOrderActivity, 5f)
        }
        setTitleArrow(false)
        // Deferred to a later pass of the main thread, so the popup is built after initViews has
        // finished.
        titleView?.post {
            initPopupWindow()
        }
        initPtrAndList()
        // On a status-change event, the first row with the same orderId and orderType takes the
        // new status and only that row is redrawn. If no row matches, or the adapter has no list,
        // nothing changes.
        addSubscription(RxBus.getDefault().toObserverable(StandardOrderRefreshEvent::class.java).subscribe {
            val orderList = orderListAdapter?.getDatas()
            if (it == null || orderList == null) {
                return@subscribe
            }
            for (i in orderList.indices) {
                val orderItem = orderList[i]
                if (orderItem.orderId == it.orderId && orderItem.orderType == it.orderType) {
                    orderItem.orderStatus = it.orderStatus
                    orderListAdapter?.getDatas()?.set(i, orderItem)
                    orderListAdapter?.notifyItemChanged(i)
                    break
                }
            }
        })
    }

    private fun initPtrAndList() {
        // The header is registered both as the header view and as a UI handler, so it can animate
        // during a pull.
        val cardHeadView = CardRefreshHeader(context)
        val ptrFrame = findViewById<PtrFrameLayout>(R.id.ptrFrame)
        ptrFrame.headerView = cardHeadView
        ptrFrame.footerView = DefaultFooter(context)
        ptrFrame.addPtrUIHandler(cardHeadView)
        ptrFrame.disableWhenHorizontalMove(true)
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadOrders()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMoreOrders(orderListAdapter?.getDatas())
            }
        })
        // Starts in refresh-only mode. getOrderListSuccess turns load-more on once a page comes
        // back full.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
        findViewById<PtrFrameLayout>(R.id.ptrFrame).loadingMinTime = 300
        findViewById<PtrFrameLayout>(R.id.ptrFrame).setResistanceFooter(1f)
        findViewById<PtrFrameLayout>(R.id.ptrFrame).durationToCloseFooter = 200
        findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
        // The adapter exists before the first load, so the list callbacks and updateEmptyState
        // find a list to work on.
        orderListAdapter = OrderListAdapter(this)
        val rv = findViewById<RecyclerView>(R.id.rvOrder)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = orderListAdapter
        rv.isNestedScrollingEnabled = false
        loadOrders()
    }

    fun initPopupWindow() {
        // Screen width minus 66dp, divided by 4 with integer division. For example, a 1080px
        // screen at density 3 gives (1080 - 198) / 4 = 220px.
        typeItemWidth = (ToolUtils.getScreenWidth(this) - UIUtils.dip2px(this, 66f)) / 4
        orderTypeListView = layoutInflater.inflate(R.layout.user_view_popup_order_type, null, false)
        allTypeLayout = orderTypeListView?.findViewById<View>(R.id.flAll) as FlowLayout
        privilegeTypeLayout = orderTypeListView?.findViewById<View>(R.id.flPrivilege) as FlowLayout
        otherTypeLayout = orderTypeListView?.findViewById<View>(R.id.flOther) as FlowLayout
        // "全部" sits alone in allTypeLayout. Each layout is filled in index order, so a child's
        // position equals its index minus the layout's start index.
        allTypeLayout?.addView(createOrderTypeView(orderTypeStrArray[0], 0))
        for (i in 1 until privilegeStartIndex) {
            privilegeTypeLayout?.addView(createOrderTypeView(orderTypeStrArray[i], i))
        }
        for (i in privilegeStartIndex until orderTypeStrArray.size) {
            otherTypeLayout?.addView(createOrderTypeView(orderTypeStrArray[i], i))
        }
        val view: View = icTitleView
        // Clicking the content area closes the popup, and any dismissal turns the title arrow back
        // down.
        popupWindow = Solve7PopupWindow.getWholePopupWindow(view, orderTypeListView)
        popupWindow?.apply {
            isOutsideTouchable = true
            isFocusable = true
            contentView?.setOnClickListener { popupWindow?.dismiss() }
            setOnDismissListener {
                setTitleArrow(false)
            }
        }
        // Highlights the label for the type the page was opened with, now that the layouts hold
        // their labels.
        selectCurrentTypeView()
    }

    fun createOrderTypeView(typeName: String, index: Int): TextView {
        val view = layoutInflater.inflate(R.layout.user_item_order_type, null, false) as TextView
        view.text = typeName
        view.minWidth = typeItemWidth
        view.maxWidth = typeItemWidth
        view.width = typeItemWidth
        // A tap highlights the label, closes the popup and switches orderType. It then installs a
        // fresh adapter, which drops the old rows, and reloads from page 1.
        view.setOnClickListener {
            onOrderTypeSelected(view)
            dismissPopup()
            orderType = orderTypeIntArray[index]
            orderListAdapter = OrderListAdapter(this)
            findViewById<RecyclerView>(R.id.rvOrder).adapter = orderListAdapter
            loadOrders()
        }
        return view
    }

    // Also sets the title to the label's text, except that "全部" shows the generic "我的订单" title.
    fun highlightSelectedType(textView: TextView) {
        textView.run {
            setBackgroundResource(R.drawable.user_shape_rect_order_selected)
            if (text == orderTypeStrArray[0]) {
                titleView?.text = "我的订单"
            } else {
                titleView?.text = text
            }
        }
    }

    // Every TextView child gets the default background. A null layout is skipped.
    fun resetTypeBackgrounds(flowLayout: FlowLayout?) {
        flowLayout?.run {
            (0 until childCount).forEach {
                (getChildAt(it) as? TextView)?.setBackgroundResource(R.drawable.user_shape_rect_order_default)
            }
        }
    }

    // Looks up orderType in orderTypeIntArray, and an unknown code falls back to index 0. Index 5
    // maps to privilegeTypeLayout child 4, and index 18 maps to otherTypeLayout child 1. This must
    // run only after initPopupWindow has filled the layouts, or the non-null TextView cast fails.
    fun selectCurrentTypeView() {
        var selectIndex = 0
        for (index in orderTypeIntArray.indices) {
            if (orderTypeIntArray[index] == orderType) {
                selectIndex = index
                break
            }
        }
        when {
            selectIndex == 0 -> highlightSelectedType(allTypeLayout?.getChildAt(0) as TextView)
            1 <= selectIndex && privilegeStartIndex > selectIndex -> highlightSelectedType(privilegeTypeLayout?.getChildAt(selectIndex - 1) as TextView)
            else -> highlightSelectedType(otherTypeLayout?.getChildAt(selectIndex - privilegeStartIndex) as TextView)
        }
    }

    /**
     * 订单类型选定后的样式改变
     */
    fun onOrderTypeSelected(textView: TextView) {
        // All three groups are cleared first, so exactly one label stays highlighted.
        resetTypeBackgrounds(allTypeLayout)
        resetTypeBackgrounds(otherTypeLayout)
        resetTypeBackgrounds(privilegeTypeLayout)
        highlightSelectedType(textView)
    }

    fun dismissPopup() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    fun showPopup() {
        // When popupWindow is still null the comparison is false, so a tap before the popup is
        // built does nothing.
        if (popupWindow?.isShowing == false) {
            popupWindow?.showAsDropDown(icTitleView)
            setTitleArrow(true)
        }
    }


    override fun cancelOrderSuccess(position: Int) {
        val order = orderListAdapter?.getDatas()?.get(position)
        // A hotel order gets status -2 and all other types get -1. Only this row is redrawn.
        if (order?.orderType == StandardBizOrderVO.TYPE_HOTEL) {
            order.orderStatus = -2
        } else {
            order?.orderStatus = -1
        }
        orderListAdapter?.notifyItemRangeChanged(position, 1)
    }

    override fun confirmOrderSuccess(position: Int) {
        // Status 2 marks the order as confirmed in the local row, and only that row is redrawn.
        orderListAdapter?.getDatas()?.get(position)?.orderStatus = 2
        orderListAdapter?.notifyItemRangeChanged(position, 1)
    }

    override fun delOrderSuccess(position: Int) {
        LogUtil.info("order position: $position")
        orderListAdapter?.notifyItemRemoved(position)
        orderListAdapter?.getDatas()?.removeAt(position)
        // Shows the empty view once the last row has been deleted.
        updateEmptyState()
    }

    override fun getOrderListSuccess(isRefresh: Boolean, t: List<StandardBizOrderVO>?) {
        t?.run {
            // A page of 10 or more rows turns on load-more. A shorter page is treated as the last
            // one, so 7 rows leaves only refresh on.
            if (size >= 10) {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.BOTH
            } else {
                findViewById<PtrFrameLayout>(R.id.ptrFrame).mode = PtrFrameLayout.Mode.REFRESH
            }
            // A refresh replaces the rows and sets loadedPage to 1, while a load-more appends and
            // adds 1. A null list leaves the rows, page and mode as they were.
            if (isRefresh) {
                orderListAdapter?.refreshDatas(t)
                loadedPage = 1
            } else {
                orderListAdapter?.addDatas(t)
                loadedPage++
            }
        }
        // Runs whether or not data came back, so the refresh or load-more indicator always stops.
        updateEmptyState()
    }

    override fun getOrderListFailed() {
        updateEmptyState()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads orderType again from the new intent, but isGotoMain keeps its earlier value. The
        // adapter is kept, so the refresh replaces its rows.
        orderType = intent?.getStringExtra("orderType")?.toInt() ?: 0
        resetTypeBackgrounds(allTypeLayout)
        resetTypeBackgrounds(otherTypeLayout)
        resetTypeBackgrounds(privilegeTypeLayout)
        selectCurrentTypeView()
        // Guards against loading before the presenter is available.
        if (presenter != null) loadOrders()
        svOrder?.scrollTo(0, 0)
    }

    override fun onBackPressed() {
        finishWithBack()
    }

    fun finishWithBack() {
        // Only the exact string "false" skips opening the main page before this activity finishes.
        if (isGotoMain != "false") {
            PageUtils.gotoMainPage(this)
        }
        finish()

    }

    private fun updateEmptyState() {
        // Ends the refresh or load-more animation on both the success path and the failure path.
        findViewById<PtrFrameLayout>(R.id.ptrFrame).refreshComplete()
        // The !! needs the adapter and its list to exist, and initPtrAndList sets them up before
        // any load returns.
        if (orderListAdapter?.getDatas()?.isEmpty()!!) {
            icEmptyView.visibility = View.VISIBLE
        } else {
            icEmptyView.visibility = View.GONE
        }
    }

    fun setTitleArrow(isUp: Boolean) {
        val drawable = if (isUp) {
            resources.getDrawable(R.drawable.user_ic_order_arrow_up)
        } else {
            resources.getDrawable(R.drawable.user_ic_order_arrow_down)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // natural size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        titleView?.setCompoundDrawables(null, null, drawable, null)
    }

    fun loadOrders() {
        // Always asks for page 1 as a refresh. The success callback then resets loadedPage to 1.
        presenter.getOrderList(true, orderType, 1)
    }

    fun loadMoreOrders(orderList: List<StandardBizOrderVO>?) {
        // No request goes out when the adapter has no list.
        orderList?.run {
            // The next page follows the last page that loaded successfully. For example, after
            // two pages it requests page 3.
            presenter.getOrderList(false, orderType, loadedPage + 1)
        }
    }

    // A hotel order that passes isHotelOrderSuccess is first checked by the presenter, which
    // answers through ableCancelOrder. Any other order goes straight to the confirm dialog.
    fun checkAndCancelOrder(position: Int, orderId: Long, orderType: Int) {
        orderListAdapter?.getDatas()?.get(position)?.apply {
            if (StandardBizOrderVO.isHotelOrderSuccess(this)) {
                presenter.checkAbleCancelHotelOrder(position, orderId)
            } else {
                showCancelDialog(position, orderId, orderType)
            }
        }
    }

    fun requestConfirmOrder(position: Int, orderId: Long) {
        presenter.confirmOrder(position, orderId)
    }

    // The delete request is sent only from the right button. Success comes back through
    // delOrderSuccess with the same position.
    fun delOrder(position: Int, orderId: Long, orderType: Int) {
        CustomDialog().apply {
            setContent("确定删除此订单吗？")
            setLeftBtnName("取消")
            setRightBtnName("删除")
            setOnRightClickListener {
                dismiss()
                presenter.delOrder(position, orderId, orderType)

            }
            setOnLeftClickListener { dismiss() }
            show(this@MineOrderActivity.supportFragmentManager, "delDialog")
        }
    }

    fun showCancelDialog(position: Int, orderId: Long, orderType: Int) {
        CustomDialog().apply {
            setContent("确定取消吗？")
            setLeftBtnName("取消")
            setRightBtnName("确定")
            setOnRightClickListener {
                dismiss()
                presenter.cancelOrder(position, orderId, orderType)

            }
            setOnLeftClickListener { dismiss() }
            show(this@MineOrderActivity.supportFragmentManager, "cancelDialog")
        }
    }

    // A non-empty errorMsg shows a notice whose right button only closes it. An empty one shows a
    // confirmation with the default text, whose right button cancels the order.
    fun showHotelCancelDialog(position: Int, orderId: Long, errorMsg: String) {
        CustomDialog().apply {
            var msg = this@MineOrderActivity.resources.getString(R.string.cancel_order_before_11)
            if (errorMsg.isNotEmpty()) {
                setRightBtnName("我知道了")
                msg = errorMsg
            } else {
                setTitle("确认取消订单？")
                setLeftBtnName("取消")
                setRightBtnName("确定")
            }
            setContent(msg)
            setOnRightClickListener {
                dismiss()
                if (errorMsg.isEmpty()) {
                    // Passes the fixed type 1 to the presenter, not the order's own type.
                    presenter.cancelOrder(position, orderId, 1)
                }
            }
            setOnLeftClickListener { dismiss() }
            show(this@MineOrderActivity.supportFragmentManager, "repeatDialog")
        }

    }

    override fun ableCancelOrder(position: Int, orderId: Long, errorMsg: String) {
        showHotelCancelDialog(position, orderId, errorMsg)
    }

    /**
     * 请求第三方V2订单跳转URL
     */
    fun requestDragonV2OrderDetailUrl(eventCode: String, billId: String?) {
        // The presenter's reply comes back through getDragonV2OrderDetailUrlSuccess, which opens
        // the returned address.
        presenter.getDragonV2OrderDetailurl(eventCode, billId)
    }

    override fun getDragonV2OrderDetailUrlSuccess(dragonV2Url: String) {
        openWebPage(dragonV2Url)
    }

    fun openWebPage(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        // Hands the address to the thirdweb route under the "url" key.
        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
    }
}
