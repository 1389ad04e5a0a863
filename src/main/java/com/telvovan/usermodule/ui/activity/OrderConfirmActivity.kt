/*
 * Drives an order-confirmation screen: it reads an OrderConfirmBean from the launching intent,
 * lays out sections by its orderType, and sends the bean to the presenter when the user submits.
 * RxBus subscriptions registered in initViews and setupScenicOrder bring results back from other
 * screens: address changes, booker picks, the use date and coupon choices. The presenter answers
 * through the IOrderConfrimView overrides. Those overrides and the subscriptions update
 * selectedAddress, couponDetail, the booker list and orderBean in place. The submit handler, the
 * price code and confirmOrderSuccess later read that shared state. orderBean must be set by
 * initData before refreshOrderView runs, because every branch of the layout reads it.
 */
package com.telvovan.usermodule.ui.activity

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.AddressEvent
import com.telvovan.libcore.model.ApplyCardEvent
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.BookerOperateEvent
import com.telvovan.libcore.model.BookerSelectEvent
import com.telvovan.libcore.model.CordovaWebReloadEvent
import com.telvovan.libcore.model.DateSelectEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.HttpConstants
import com.telvovan.libcore.model.OrderConfirmBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.libcore.utils.setMargins2
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.libcore.view.LimitHeightScrollView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IOrderConfirmContract
import com.telvovan.usermodule.contract.presenter.OrderConfirmPresenterImpl
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.model.CouponSelectEvent
import com.telvovan.usermodule.ui.adapter.CoffeeGoodsOrderConfirmAdapter
import com.telvovan.usermodule.ui.adapter.OrderConfirmBookersAdapter

import java.math.BigDecimal
import java.net.URLEncoder

import kotlinx.android.synthetic.main.user_activity_order_confirm.*

/**
 * 订单确认页面
 */
@RouteNode(path = "/orderConfirm", desc = "订单确认页面")
class OrderConfirmActivity : AppBaseActivity<Any>(), IOrderConfirmContract.IOrderConfrimView {
    // Set only through updateAddressView. The submit handler refuses to continue for order types 6
    // and 20 while it is null, and openAddressManager passes its id, or -1, as the preselected
    // address.
    var selectedAddress: DeliveryAddressVO? = null // 选择的收货地址
        private set
    // Filled from the "confirm_bean" extra and then changed in place as the user edits count,
    // address, date, bookers and phone, so the object passed to confirmOrder carries those edits.
    var orderBean: OrderConfirmBean? = null //  订单信息
        private set
    // The coupon to apply, where null means none. The coupon-list callbacks and CouponSelectEvent
    // write it, and its couponCode goes to confirmOrder and openCouponList.
    var couponDetail: CouponDetailVo? = null // 可用礼券信息
    // Created only for order type 12 in refreshOrderView. Its datas list is the booker selection
    // that the submit check compares with the purchase count.
    var bookersAdapter: OrderConfirmBookersAdapter? = null
        private set
    private var coffeeGoodsAdapter: CoffeeGoodsOrderConfirmAdapter? = null

    // Set when an address added through btnAddAddress comes back outside the order's city.
    // onResume clears it and shows the wrong-city dialog, so the dialog appears once this screen
    // is in front again.
    var wrongCityPending = false  // 选择了一个不属于该城市的地址
    // True from a tap on btnAddAddress until the next out-of-city ApplyCardEvent. An in-city event
    // does not reset it.
    var addingAddress: Boolean = false //是否是添加地址

    override fun createPresenter(): Any? = newPresenter()

    // Callers cast presenter to IOrderConfirmPresenter, so any override of this must return that
    // type.
    protected fun newPresenter(): IOrderConfirmContract.IOrderConfirmPresenter = OrderConfirmPresenterImpl(this)


    override fun initData(savedInstanceState: Bundle?) {
        // The cast is non-null, so a missing or differently typed "confirm_bean" extra throws here
        // rather than later.
        orderBean = intent.getSerializableExtra("confirm_bean") as OrderConfirmBean
    }

    override fun getLayoutId(): Int = R.layout.user_activity_order_confirm

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.tv_TitleName) as TextView).text = "订单确认"

        // An ApplyCardEvent carries an address from another screen. An in-city address is shown at
        // once. An out-of-city address is remembered as pending only if it came from the
        // add-address flow, and is otherwise ignored.
        addSubscription(RxBus.getDefault().toObserverable(ApplyCardEvent::class.java)
                .subscribe { event ->
                    if (isAddressOutOfCity(event.deliveryAddressVO)) {
                        //是添加地址的情况
                        if (addingAddress) {
                            addingAddress = false
                            wrongCityPending = true
                        }
                    } else {
                        updateAddressView(event.deliveryAddressVO)
                    }
                })

        // Any AddressEvent makes the screen ask the presenter for the priority address again
        // instead of reading the event's content.
        addSubscription(RxBus.getDefault().toObserverable(AddressEvent::class.java)
                .subscribe { event ->

                    requestPriorityAddress()

                })

        //选择收货地址
        llSelectAddress.setOnClickListener {
            openAddressManager()
        }

        btnAddAddress.setOnClickListener {
            // Marks the add flow so the ApplyCardEvent handler can tell a newly added address
            // apart from other events.
            addingAddress = true
            UIRouter.getInstance().openUri(this, "Black://user/editaddress", null)
        }

        //提交订单
        btnSubmit.setOnClickListener {
            //需要进行校验处理
            if (orderBean?.orderType == 12) {
                // For order type 12 the checks run in this order: use date, phone present, phone
                // format, then booker count. The first failure shows a toast and stops the submit.
                if (tvUseTime.text.length == 0) {
                    showToast("请选择使用日期")
                    return@setOnClickListener
                }

                if (etPhone.text.length == 0) {
                    showToast("请输入联系手机")
                    return@setOnClickListener
                }

                if (!ValidityUtils.isMobile(etPhone.text.toString())) {
                    showToast("请输入正确的手机号码")
                    return@setOnClickListener
                }

                // Purchase type 1 needs one booker per unit ordered, using orderCount with a
                // default of 1. Any other purchase type needs exactly one booker. For example,
                // orderCount 3 with 2 bookers shows the too-few toast, and with 4 bookers the
                // too-many toast.
                val purchaseCount = if (orderBean?.purchaseType == 1) {
                    //订单数量
                    orderBean?.orderCount ?: 1
                } else {
                    1
                }
                // A null adapter or list counts as zero bookers, so purchaseCount < 0 is false and
                // the toast reports too few.
                if (bookersAdapter == null || bookersAdapter?.datas == null || purchaseCount != bookersAdapter?.datas?.size) {
                    showToast(if (purchaseCount < (bookersAdapter?.datas?.size
                                    ?: 0)) "预定人数超过购买票数" else "预定人数少于购买票数；")
                    return@setOnClickListener
                }

                // guestIdlist is rebuilt from scratch on each submit, so repeated taps do not add
                // ids twice. A booker without an id contributes 0.
                orderBean?.guestIdlist = ArrayList()
                bookersAdapter?.datas?.forEach { booker ->
                    (orderBean?.guestIdlist as MutableList<Long>).add(booker.id ?: 0)
                }

                //重新赋值
                orderBean?.mobile = etPhone.text.toString()

            }

            // Order types 6 and 20 also need a delivery address. The type-12 checks above do not
            // apply to them.
            if (orderBean?.orderType == 6 || orderBean?.orderType == 20) {
                if (selectedAddress == null) {
                    showToast("请添加地址")
                    return@setOnClickListener
                }
            }

            (presenter as IOrderConfirmContract.IOrderConfirmPresenter).confirmOrder(orderBean, couponDetail?.couponCode)
        }

        // The coupon row stays hidden until a coupon query result or a coupon selection arrives.
        llCouponInfo.visibility = View.GONE
        // 选择礼券
        llSelectCoupon.setOnClickListener {
            openCouponList()
        }

        // A CouponSelectEvent may carry no coupon. couponDetail then becomes null, and
        // showCouponInfo shows the no-coupon-used state and recomputes the total.
        addSubscription(RxBus.getDefault().toObserverable(CouponSelectEvent::class.java)
                .subscribe { couponSelectEvent ->
                    couponDetail = couponSelectEvent?.couponDetailVo
                    showCouponInfo()
                })

        // Runs after all the listeners and subscriptions above are registered, so the first layout
        // pass works with them.
        refreshOrderView()
    }

    fun openAddressManager() {
        // -1 means no current selection. The same-city flag is true only for order type 20.
        // locateCity is placed into the URI unencoded, so a null city appears as the text "null".
        val id = selectedAddress?.id ?: -1
        UIRouter.getInstance().openUri(this,
                "Black://user/addressmanager?isNeedShowLeftSelect=true&selectAddressId=${id}&isNeedLimitSameCity=${orderBean?.orderType == 20}&locateCity=${orderBean?.locateCity}",
                null)
    }

    // Builds the whole screen from orderBean in one pass: the address section for types 6 and 20,
    // image, name, scenic or plain description, unit price and info rows, then either the goods
    // list or the count controls, and finally the total.
    fun refreshOrderView() {
        if (orderBean?.orderType == 6 || orderBean?.orderType == 20) {
            requestPriorityAddress()
            llAddress.visibility = View.VISIBLE
        } else {
            llAddress.visibility = View.GONE
        }

        // A non-empty image URL wins. Otherwise any resource id other than -1 is used, and a null
        // orderBean also takes this branch and sets resource 0.
        if (!orderBean?.orderImg.isNullOrEmpty()) {
            ImageUtils.Builder(this, ivOrder)
                    .setUrl(orderBean?.orderImg).load()
        } else if (orderBean?.orderImgResId != -1) {
            ivOrder.setImageResource(orderBean?.orderImgResId ?: 0)
        }

        tvOrderName.text = orderBean?.orderName ?: ""

        if (orderBean?.orderType == 12) {
            tvOrderDesc.visibility = View.GONE
            tvOrderScenicTips.visibility = View.VISIBLE
            llScenicInfo.visibility = View.VISIBLE

            setupScenicOrder()
            // The adapter is created after setupScenicOrder has registered the booker
            // subscriptions and requested default bookers. Those handlers reach the adapter
            // through the nullable field.
            bookersAdapter = OrderConfirmBookersAdapter(this)
            rvBooker.layoutManager = LinearLayoutManager(this)
            rvBooker.adapter = bookersAdapter

        } else {
            tvOrderDesc.text = orderBean?.orderDesc ?: ""
            tvOrderDesc.visibility = View.VISIBLE
            tvOrderScenicTips.visibility = View.GONE
            llScenicInfo.visibility = View.GONE
        }

        tvOrderUnitPrice.text = "${getString(R.string.money_symbol)}${FormatUtil.formatThousands(orderBean?.unitPrice.toString())}"

        // currentSize seeds the quantity shown in the count controls, with a default of 1.
        val orderNum = orderBean?.currentSize ?: 1

        // 订单信息
        val leftLabels = orderBean?.orderInfoLeft
        val rightLabels = orderBean?.orderInfoRight

        if (!leftLabels.isNullOrEmpty()) {
            llOrderInfo.visibility = View.VISIBLE

            // Rows pair the two lists by index up to the shorter list. For example, 4 left labels
            // and 3 right labels give 3 rows. The rows are appended to whatever llOrderInfo
            // already holds.
            for (i in 0 until Math.min(leftLabels.size, rightLabels?.size ?: 0)) {
                llOrderInfo.addView(createInfoRow(leftLabels[i], rightLabels?.get(i)))
            }
        } else {
            llOrderInfo.visibility = View.GONE
        }

        tvPrivilegeRule.text = orderBean?.ruleDesc

        // Type 20 hides the single-item block and shows the goods list. It queries coupons here
        // directly, because the count controls that would otherwise start the query are not set up
        // for this type.
        if (orderBean?.orderType == 20) {
            clOrder.visibility = View.GONE
            llCoffeeGoods.visibility = View.VISIBLE

            //请求可用礼券
            queryAvailableCoupons()

            setupCoffeeGoods()
            tvPriceTip.text = "包含配送费 ${getString(R.string.money_symbol) + " " + FormatUtil.formatThousands(orderBean?.deliveryCost?.toString())}元"
            tvPriceTip.visibility = View.VISIBLE

        } else {
            clOrder.visibility = View.VISIBLE
            llCoffeeGoods.visibility = View.GONE

            // The listeners must exist before tvNum is set below. The TextWatcher responds to that
            // change by updating the count, the +/- buttons and the coupon query.
            setupCountControls()

            updateOrderCount(orderNum)

            tvNum.text = orderNum.toString()  //现在调用这个方法，就点击事件的监听已经有了
        }

        if (orderBean != null && 16 == orderBean?.orderType) {
            btnSubmit.text = "提交订单"
        }

        // Runs last, after orderCount has been written, so the initial total uses the starting
        // quantity.
        updateTotalPrice()
    }

    // Sets up the goods list for type 20 with 13dp gaps between items. When there are more than
    // three goods, it collapses the list to three rows and adds an expand toggle.
    fun setupCoffeeGoods() {
        btnSubmit.text = "提交订单"
        coffeeGoodsAdapter = CoffeeGoodsOrderConfirmAdapter(this)
        rvCoffeeGoods.adapter = coffeeGoodsAdapter
        // Vertical scrolling is turned off so the list lays out inside the page instead of
        // scrolling on its own.
        rvCoffeeGoods.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        rvCoffeeGoods.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // Every item except the first gets a 13dp top gap, which matches the spacing that
                // calcListHeight adds.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = UIUtils.dip2px(context, 13f)
                }

            }
        })

        // Both the delayed measurement and the expand listener capture itemHeight. The collapsed
        // height therefore uses whatever the first row measured after 150 ms, and stays 0 if that
        // row was not found.
        var itemHeight = 0
        // Delayed so the first row has been laid out and has a height before it is read.
        rvCoffeeGoods.postDelayed({
            if ((orderBean?.goodList?.size ?: 0) > 3) {
                (rvCoffeeGoods.layoutManager as LinearLayoutManager).findViewByPosition(0)
                itemHeight = (rvCoffeeGoods.layoutManager?.findViewByPosition(0)?.height) ?: 0
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcListHeight(itemHeight, 3))
                rvCoffeeGoods.layoutParams = layoutParams
            }
        }, 150L)


        coffeeGoodsAdapter?.refreshDatas(orderBean?.goodList)

        // Holds the toggle state inside the click listener. false means the list is collapsed to
        // three rows.
        var expand = false
        if ((orderBean?.goodList?.size ?: 0) > 3) {
            //显示更多
            tvExpand.visibility = View.VISIBLE

            tvExpand.setOnClickListener {
                val params: LinearLayout.LayoutParams
                val imgDrawable: Drawable
                if (expand) {
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcListHeight(itemHeight, 3))
                    tvExpand.text = "展开更多"
                    imgDrawable = resources.getDrawable(R.drawable.user_ic_order_goods_more)
                } else {
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tvExpand.text = "点击收起"
                    imgDrawable = resources.getDrawable(R.drawable.user_ic_order_goods_less)
                }
                // Bounds are set by hand because setCompoundDrawables, unlike
                // setCompoundDrawablesWithIntrinsicBounds, does not size the drawable.
                imgDrawable.setBounds(0, 0, imgDrawable.minimumWidth, imgDrawable.minimumHeight)

                tvExpand.setCompoundDrawables(null, null, imgDrawable, null)
                rvCoffeeGoods.layoutParams = params

                expand = !expand
            }
        }
    }

    // Gaps come only between rows. For example, itemHeight 100px and count 3 on a screen where
    // 13dp is 39px give 300 + 2 × 39 = 339px.
    fun calcListHeight(itemHeight: Int, count: Int): Int {
        //当超过3条数据时，只显示3条，计算3条的高度，item高+间距13dp
        return itemHeight * count + (count - 1) * UIUtils.dip2px(context, 13f)
    }

    // Wires the type-12 controls and the RxBus subscriptions that keep the booker list and use
    // date in step with other screens, then asks the presenter for default bookers.
    fun setupScenicOrder() {
        btnSubmit.text = "立即预订"

        //设置规则点击
        tvOrderScenicTips.setOnClickListener {
            showScenicTipsPopup()
        }

        tvUseTime.setOnClickListener {
            //选择时间
            val webUrl = "https://h5.shop.example/" + "hybrid.tool.html?startDate=${URLEncoder.encode(orderBean?.startDate)}&endDate=${URLEncoder.encode(orderBean?.endDate)}&price=${URLEncoder.encode(FormatUtil.formatThousands((orderBean?.unitPrice ?: 0).toString()))}&type=one#/Calendar"
            val bd = Bundle()
            bd.putString("url", webUrl)
            UIRouter.getInstance().openUri(context, "Black://app/web", bd)
        }

        //增加预定人
        flAddBooker.setOnClickListener {
            // Passes the ids already chosen to the booker list screen. A missing id is sent as 0,
            // and repeated ids collapse in the set.
            val selectedBookerSet = HashSet<Long>()
            bookersAdapter?.datas?.forEach { booker ->
                selectedBookerSet.add(booker.id ?: 0)
            }

            val bd = Bundle()
            bd.putSerializable("bookerSet", selectedBookerSet)
            // Follows the same rule as purchaseCount in the submit handler, except that a null
            // orderCount is not replaced by 1.
            val selectCount = if (orderBean?.purchaseType == 1) {
                orderBean?.orderCount
            } else {
                1
            }
            UIRouter.getInstance().openUri(this, "Black://third/bookerList?selectCount=$selectCount", bd)
        }

        //预定人操作
        addSubscription(RxBus.getDefault().toObserverable(BookerOperateEvent::class.java)
                .subscribe {
                    // Ignored unless both the event's booker and the adapter list exist.
                    if (it?.bookerBean == null || bookersAdapter?.datas == null) {
                        return@subscribe
                    }

                    // Acts on the first booker with the same id. An update copies name and id
                    // number in place and refreshes one row. A delete removes the booker and
                    // refreshes the whole list. Returning right after removeAt ends the walk over
                    // the list that was just changed.
                    bookersAdapter?.datas?.forEachIndexed { index, bookerBean ->
                        if (bookerBean.id == it.bookerBean?.id) {
                            if (it.operateType == BookerOperateEvent.TYPE_UPDATE) {
                                //有修改的情况下都是信息上的修改，直接返回
                                bookerBean.guestName = it.bookerBean?.guestName ?: ""
                                bookerBean.idNumber = it.bookerBean?.idNumber ?: ""

                                bookersAdapter?.notifyItemChanged(index)
                                return@subscribe
                            } else if (it.operateType == BookerOperateEvent.TYPE_DEL) {
                                bookersAdapter?.datas?.removeAt(index)

                                bookersAdapter?.notifyDataSetChanged()
                                updateBookerButtonText()
                                return@subscribe
                            }
                        }
                    }

                })

        //预定人选中
        addSubscription(RxBus.getDefault().toObserverable(BookerSelectEvent::class.java)
                .subscribe {
                    // Selecting appends the event's booker to the end of the list. Deselecting
                    // removes the first booker with a matching id and returns at once, ending the
                    // walk over the changed list.
                    if (it?.bookerBean != null) {
                        if (it.isSelect) {
                            //选中
                            bookersAdapter?.datas?.add(it.bookerBean!!)
                            bookersAdapter?.notifyDataSetChanged()
                            updateBookerButtonText()
                        } else {
                            //未选中
                            bookersAdapter?.datas?.forEachIndexed { index, bookerBean ->
                                if (bookerBean.id == it.bookerBean?.id) {
                                    //删除
                                    bookersAdapter?.datas?.removeAt(index)
                                    bookersAdapter?.notifyDataSetChanged()
                                    updateBookerButtonText()
                                    return@subscribe
                                }
                            }
                        }
                    }
                })

        addSubscription(RxBus.getDefault().toObserverable(DateSelectEvent::class.java)
                .subscribe {
                    // An empty startDate leaves both the stored date and the label unchanged.
                    if (it != null && it.startDate.isNotEmpty()) {
                        // scheduleDate keeps the raw date string; only the label is rewritten with
                        // 年/月 for the dashes and a closing 日.
                        orderBean?.scheduleDate = it.startDate
                        tvUseTime.text = it.startDate.replaceFirst("-", "年").replaceFirst("-", "月") + "日"
                    }
                })

        (presenter as IOrderConfirmContract.IOrderConfirmPresenter).reqDefaultBooker()
    }

    // Keeps orderBean.orderCount and the "x" label in step. It does not recompute the total price.
    fun updateOrderCount(orderNum: Int) {
        orderBean?.orderCount = orderNum
        tvOrderNum.text = "x$orderNum"
    }

    fun setupCountControls() {
        // 数量
        // TextView的改变影响两处，购买数量和商品数量
        tvNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The ?: fallback to 1 applies only when the Editable itself is null.
                val num = s?.toString()?.toInt() ?: 1
                // Minus is disabled at 1, and plus is disabled once the count reaches limitSize,
                // which defaults to 1. For example, with limitSize 5 and a count of 5, 5 > 5 is
                // false, so plus turns off.
                ivDecrease.isEnabled = "1" != s?.toString()
                ivAdd.isEnabled = (orderBean?.limitSize ?: 1) > num

                // 商品数量
                updateOrderCount(num)

                // A count change queries coupons again, because for non-20 types getProductCount
                // is the order count.
                queryAvailableCoupons()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 空实现
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 空实现
            }
        })

        // 减少
        ivDecrease.setOnClickListener {
            // The buttons only change tvNum, and the watcher does all the follow-up work. Stepping
            // by one with the enabled states keeps the value from going below 1 or past limitSize.
            tvNum.text = (tvNum.text.toString().toInt() - 1).toString()
        }

        // 增加
        ivAdd.setOnClickListener {
            tvNum.text = (tvNum.text.toString().toInt() + 1).toString()
        }
    }

    // Builds one label/value row for llOrderInfo with a 5dp bottom margin, a gray label, a black
    // value and a right-aligned multi-line value.
    private fun createInfoRow(label: String, info: String?): View {
        val doubleTextView = DoubleTextView(this)
        doubleTextView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (doubleTextView.layoutParams as LinearLayout.LayoutParams).bottomMargin = UIUtils.dip2px(this, 5f)
        doubleTextView.setLeftTextStr(label)
        doubleTextView.setRightTextStr(info)
        doubleTextView.tvLeft.setTextColor(resources.getColor(R.color.textDefaultGrayColor3))
        doubleTextView.tvRight.setTextColor(resources.getColor(R.color.textDefaultBlackColor))
        doubleTextView.setRightMulLineGravity(Gravity.RIGHT)
        return doubleTextView

    }

    //优先级收货地址获取成功
    override fun getPriorityAddressSuccess(deliveryAddressVO: DeliveryAddressVO?) {
        // An out-of-city priority address is not shown. The screen falls back to the no-address
        // state and leaves selectedAddress null.
        if (isAddressOutOfCity(deliveryAddressVO)) {
            updateAddressView(null)
        } else {
            updateAddressView(deliveryAddressVO)
        }
    }

    /**
     * 更新订单收货地址的视图
     */
    private fun updateAddressView(deliveryAddressVO: DeliveryAddressVO?) {
        // Also writes the id into orderBean so the submitted order carries it. A null address
        // clears both and shows the empty-address prompt.
        selectedAddress = deliveryAddressVO
        orderBean?.selectAddressId = deliveryAddressVO?.id
        if (deliveryAddressVO == null) {
            llNoSetAddress.visibility = View.VISIBLE
            llSelectAddress.visibility = View.GONE
        } else {
            llNoSetAddress.visibility = View.GONE
            llSelectAddress.visibility = View.VISIBLE

            tvName.text = deliveryAddressVO.receiveName
            tvPhone.text = deliveryAddressVO.receiveMobile
            // The locate part and the street part are joined with no separator.
            tvAddress.text = deliveryAddressVO.locateAddress + deliveryAddressVO.receiveAddress
        }
    }

    /**
     * 订单确认成功
     *
     * @param simplePayBean 下单信息
     */
    override fun confirmOrderSuccess(simplePayBean: SimplePayBean) {
        var productAmount = 0.0
        // Decides whether to skip checkout from the amount due. Without a coupon, type 20 uses
        // allPrice and other types use unitPrice × orderCount, for example 12.5 × 2 = 25.0. With a
        // coupon, it uses payAmountStr with the currency symbol removed.
        if (null == couponDetail) {
            productAmount = if (20 == orderBean?.orderType) {
                orderBean?.allPrice ?: 0.0
            } else {
                (orderBean?.unitPrice ?: 0.0) * (orderBean?.orderCount ?: 0)
            }
        } else {
            // 使用礼券后的支付金额
            productAmount = couponDetail?.payAmountStr?.replace(getString(R.string.money_symbol), "")?.toDouble() ?: 0.0
        }

        //如果支付金额不大于0，模拟支付成功
        if (productAmount <= 0) {
            openPaymentResult()
        } else {
            val bd = Bundle()
            // The order's privilegeCode is copied onto the pay bean before the bean goes to
            // checkout.
            simplePayBean.privilegeCode = orderBean?.privilegeCode
            bd.putSerializable("simplePayInfo", simplePayBean)
            UIRouter.getInstance().openUri(context, "Black://user/checkout", bd)
        }
    }

    /**
     * 打开支付结果页面
     */
    fun openPaymentResult() {
        // Type 2 goes to its own result page. Every other type goes to the general success page
        // with orderType and privilegeCode in the query.
        if (orderBean?.orderType == 2) {
            UIRouter.getInstance().openUri(this, "Black://user/replacementresult", null)
        } else {
            UIRouter.getInstance().openUri(this, "Black://third/thirdpaysuccess?" +
                    "orderType=${orderBean?.orderType}&privilegeCode=${orderBean?.privilegeCode}", null)
        }
    }

    /**
     * 查询可用礼券成功
     *
     * @param couponList 礼券列表
     */
    override fun queryCouponListSuccess(couponList: List<CouponDetailVo>?) {
        // The first coupon in the returned list is applied without asking the user.
        if (couponList?.isNotEmpty() == true) {
            couponDetail = couponList[0]
            showCouponInfo()
        } else {
            // 无可用礼券
            couponDetail = null
            showNoCoupon()
        }
    }

    /**
     * 查询可用礼券失败
     */
    override fun queryCouponListFailed() {
        //无可用礼券
        couponDetail = null
        showNoCoupon()
    }

    // A null or empty list leaves the current bookers and phone as they are. Otherwise the list
    // replaces the adapter's data, and the first booker's mobile fills the phone field.
    override fun getDefaultBooker(bookerLists: List<BookerBean>?) {
        //这里只更新数量大于零的情况
        if (bookerLists != null && bookerLists.isNotEmpty()) {
            bookersAdapter?.refreshDatas(bookerLists)
            etPhone.setText(bookerLists[0].mobile)
        }
    }

    /**
     * 无可用礼券
     */
    fun showNoCoupon() {
        // 无可用礼券
        llCouponInfo.visibility = View.VISIBLE
        // Hides type and discount, so only the no-coupon text and the locally computed total
        // remain.
        tvCouponType.visibility = View.GONE
        tvCouponMoney.visibility = View.GONE
        tvCouponName.text = "暂无可用礼券"

        updateTotalPrice()
    }

    /**
     * 展示可用礼券
     */
    fun showCouponInfo() {
        // With a coupon, tvTotalPrice shows payAmountStr exactly as received. Only the null branch
        // recomputes the total locally.
        if (couponDetail != null) {
            llCouponInfo.visibility = View.VISIBLE
            // preferentialType 2 labels the coupon 满减券, and any other value labels it 折扣券.
            val couponType = if (couponDetail?.preferentialType == 2) {
                // 满减
                "满减券"
            } else {
                // 折扣
                "折扣券"
            }
            tvCouponType.text = couponType
            tvCouponType.visibility = View.VISIBLE
            tvTotalPrice.text = couponDetail?.payAmountStr
            tvCouponMoney.visibility = View.VISIBLE
            tvCouponMoney.text = "-${couponDetail?.preferentialAmountStr}"
            tvCouponName.text = couponDetail?.couponName
        } else {
            // 没有使用的礼券
            tvCouponType.visibility = View.GONE
            tvCouponMoney.visibility = View.GONE
            tvCouponName.text = "不使用礼券"

            updateTotalPrice()
        }
    }

    /**
     * 更新总价
     */
    fun updateTotalPrice() {
        // Type 20 adds allPrice and deliveryCost as BigDecimal, for example 35.5 + 6.0 = 41.5, and
        // formats the sum with formatMoneySymbol. Other types multiply unitPrice by orderCount as
        // a double, for example 20.0 × 3 = 60.0, then put the currency symbol before the
        // thousands-formatted value.
        val totalPrice: CharSequence
        if (20 == orderBean?.orderType) {
            totalPrice = FormatUtil.formatMoneySymbol(this, (BigDecimal.valueOf(orderBean?.allPrice
                    ?: 0.0).add(BigDecimal.valueOf(orderBean?.deliveryCost ?: 0.0))).toDouble().toString())
        } else {
            val price = (orderBean?.unitPrice ?: 0.0) * (orderBean?.orderCount ?: 0)
            totalPrice = getString(R.string.money_symbol) + FormatUtil.formatThousands(price.toString())
        }
        tvTotalPrice.text = totalPrice
    }

    /**
     * 打开礼券列表
     */
    fun openCouponList() {
        // Sends the product spec code, the value from getProductCount and the current coupon code.
        // The coupon code becomes the text "null" when no coupon is chosen.
        UIRouter.getInstance().openUri(this,
                "Black://user/selectCouponList?productSpecCode=${orderBean?.productSpecCode}&productSpecCount=${getProductCount()}&selectCouponCode=${couponDetail?.couponCode}", null)
    }

    /**
     * 查询可用礼券
     */
    fun queryAvailableCoupons() {
        (presenter as IOrderConfirmContract.IOrderConfirmPresenter).queryAvailableCouponList(
                orderBean?.productSpecCode ?: "",
                getProductCount())
    }

    // For type 20 the result is not a quantity but the total including delivery in cents: (35.5 +
    // 6.0) × 100 = 4150, with toInt dropping any fraction. Other types return orderCount as text,
    // which is "null" when orderBean is null.
    fun getProductCount(): String {
        if (20 == orderBean?.orderType) {
            val priceDecimal = (BigDecimal.valueOf(orderBean?.allPrice ?: 0.0)
                    .add(BigDecimal.valueOf(orderBean?.deliveryCost ?: 0.0)))
            return (priceDecimal.multiply(BigDecimal.valueOf(100))).toInt().toString()
        }
        return orderBean?.orderCount.toString()
    }

    /**
     * 展示景区提示弹窗
     */
    fun showScenicTipsPopup() {
        // Inflates a new full-screen popup on each call and fills it from orderBean: image, name,
        // up to three non-empty tags, and one title and content pair per purchase note.
        val tipView = LayoutInflater.from(context).inflate(R.layout.user_dialog_scenic_tips, null, false)
        val popWindow = PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.isOutsideTouchable = true
        // With clipping off, the full-screen window may extend past the screen bounds.
        popWindow.isClippingEnabled = false

        popWindow.showAtLocation(llBottom, Gravity.NO_GRAVITY, 0, -UIUtils.dip2px(context, 63f))

        //弹框的空白区域点击关闭
        tipView.findViewById<View>(R.id.flMain).setOnClickListener {
            popWindow.dismiss()
        }

        tipView.findViewById<View>(R.id.ivClose).setOnClickListener {
            popWindow.dismiss()
        }

        tipView.findViewById<LimitHeightScrollView>(R.id.svContents).setLimitHeight(UIUtils.dip2px(this, 255f))

        ImageUtils.Builder(context, tipView.findViewById(R.id.ivScenic)).setUrl(orderBean?.orderImg).load()
        tipView.findViewById<TextView>(R.id.tvScenicName).text = orderBean?.orderName

        val tagList = tipView.findViewById<LinearLayout>(R.id.llTag)
        // Caps the tags at three, so 5 tags give 3 and 2 give 2. Empty strings among the first
        // three are skipped, not replaced by later tags.
        val shouldAddTagLength = (orderBean?.scenicTagList?.size ?: 0).let {
            if (it >= 3) {
                3
            } else {
                it
            }
        }
        if (shouldAddTagLength > 0) {
            orderBean?.scenicTagList?.subList(0, shouldAddTagLength)?.forEach {
                if (it.isNotEmpty()) {
                    val tagView = createTagView(it)
                    tagList.addView(tagView)
                    tagView.setMargins2(0, 0, UIUtils.dip2px(this, 5f), 0)
                }
            }
        }

        val contentList = tipView.findViewById<LinearLayout>(R.id.llScenicContents)
        // Each note adds a bold title view and then its description, in list order.
        orderBean?.purchaseNotes?.forEach { note ->
            val titleView = createTitleView(note.noteTitle)
            val contentView = createContentView(note.noteDesc)

            contentList.addView(titleView)
            contentList.addView(contentView)
        }
    }

    // Called after every booker add or removal. A null list and an empty list both show the
    // add-only label.
    fun updateBookerButtonText() {
        if (bookersAdapter?.datas.isNullOrEmpty()) {
            tvAddBooker.text = "添加预订人"
        } else {
            tvAddBooker.text = "添加/修改预订人"
        }
    }

    // Builds a tag chip with 7dp horizontal and 1dp vertical padding and 11sp text in the be842d
    // color.
    fun createTagView(tagStr: String): TextView {
        val tagView = TextView(context)
        tagView.text = tagStr
        tagView.setPadding(UIUtils.dip2px(context, 7f), UIUtils.dip2px(context, 1f), UIUtils.dip2px(context, 7f), UIUtils.dip2px(context, 1f))
        tagView.background = resources.getDrawable(R.drawable.shape_rect_be842d_2dp)
        tagView.setTextColor(resources.getColor(R.color.be842d))
        tagView.textSize = 11f
        return tagView
    }

    // Builds a note heading: fake-bold 14sp black text with 1dp below it.
    fun createTitleView(titleStr: String): TextView {
        val titleView = TextView(context)
        titleView.text = titleStr
        titleView.paint.isFakeBoldText = true
        titleView.setPadding(0, 0, 0, UIUtils.dip2px(this, 1f))
        titleView.setTextColor(resources.getColor(R.color.textDefaultBlackColor))
        titleView.textSize = 14f
        return titleView
    }

    // Builds a note body: 13sp gray text with 10dp below it, which separates one note from the
    // next title.
    fun createContentView(contentStr: String): TextView {
        val contentView = TextView(context)
        contentView.text = contentStr
        contentView.setPadding(0, 0, 0, UIUtils.dip2px(this, 10f))
        contentView.setTextColor(resources.getColor(R.color.textDefaultGrayColor2))
        contentView.textSize = 13f
        return contentView
    }

    // Type 20 asks for a priority address limited to the located city and area. Other types ask
    // without a location. The answer arrives in getPriorityAddressSuccess, which still applies the
    // city check.
    fun requestPriorityAddress() {
        if (orderBean?.orderType == 20) {
            (presenter as IOrderConfirmContract.IOrderConfirmPresenter).getPriorityAddressForCoffee(orderBean?.locateCity, orderBean?.locateArea)
        } else {
            (presenter as IOrderConfirmContract.IOrderConfirmPresenter).getPriorityAddress()
        }
    }

    override fun confirmCoffeeError(e: ApiException?) {
        // Only the ERROR_CLOSE_ORDER_REFRESH_WEB code gets a blocking dialog, whose confirm button
        // posts CordovaWebReloadEvent and closes this screen. Any other error, including a null
        // one, is shown as a toast.
        if (e != null && HttpConstants.ERROR_CLOSE_ORDER_REFRESH_WEB == e.code) {
            val customDialog = CustomDialog()
            customDialog.apply {
                content = e.message
                rightBtnName = "确定"
                setOnRightClickListener {
                    RxBus.getDefault().post(CordovaWebReloadEvent())
                    customDialog.dismiss()
                    finish()
                }
            }
            // Touching outside cannot dismiss the dialog, so the reload and finish happen only
            // through the button.
            customDialog.setCanceledOnTouchOutside(false)
            customDialog.show(supportFragmentManager, "reloadDialog")
        } else {
            showToast(e?.message)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked here because the flag may be set while the address editor is still in front.
        if (wrongCityPending) {
            wrongCityPending = false
            showWrongCityDialog()
        }
    }

    // The confirm button reopens the address manager before dismissing, so the user is sent
    // straight back to choose another address.
    fun showWrongCityDialog() {
        val customDialog = CustomDialog()
        customDialog.apply {
            content = "您的收货地址超出配送范围"
            rightBtnName = "确定"
            setOnRightClickListener {
                openAddressManager()
                customDialog.dismiss()
            }
        }
        customDialog.setCanceledOnTouchOutside(false)
        customDialog.show(supportFragmentManager, "wrongAddressCityDialog")
    }

    // Only type 20 is city-limited. Both names are cut at the first 市, so a city name with and
    // without that suffix compare equal. Two nulls also compare equal, so a null address with a
    // null locateCity counts as in-city, while a null address with a known city counts as out of
    // city.
    fun isAddressOutOfCity(deliveryAddressVO: DeliveryAddressVO?): Boolean {
        return if (orderBean?.orderType == 20) {
            // 比较定位城市与收货城市（去掉"市"之后的部分）
            orderBean?.locateCity?.split("市")?.get(0) != deliveryAddressVO?.receiveCity?.split("市")?.get(0)
        } else {
            false
        }
    }

}
