/*
 * Drives the member center screen. It asks MinePresenterImpl for the unclaimed gift count, the
 * membership record and the user's card list, then shows one of three headers (registration guide,
 * experience card or member card) above a three-column grid of service entries. The membership and
 * card-list callbacks can come back in either order, so each one sets its own loaded flag and
 * checks the other side's data before drawing. Layouts that depend on measured view sizes run in
 * postDelayed runnables, and these return early once the fragment's view is gone. RxBus
 * subscriptions made in initViews update the message dot, the loan entry, the profile text and the
 * gift tag, or reload everything after a login bind.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.componentservice.model.ViewLocation
import com.telvovan.componentservice.model.ViewLocations
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.model.GetPersonInfoSuccessEvent
import com.telvovan.libcore.model.LoginBindSuccessEvent
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.ShowLoanEvent
import com.telvovan.libcore.model.ShowNewMsgTipEvent
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.addNameImages
import com.telvovan.libcore.utils.addNumberImages
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.setMargins
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.ScrollerLinearLayout
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IMineContract
import com.telvovan.usermodule.contract.presenter.MinePresenterImpl
import com.telvovan.usermodule.model.GiftGetEvent
import com.telvovan.usermodule.model.MineServiceBean
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.usermodule.model.UserMembershipVO
import com.telvovan.usermodule.ui.adapter.MineServiceAdapter
import com.telvovan.utilmodule.UiUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import rx.functions.Action1

/**
 * View side of IMineContract: the presenter reports results through the override methods below,
 * and the fragment sends requests back through presenterOf.
 */
class NewMineFragment : AppBaseFragment<MinePresenterImpl>(), IMineContract.IMineView {
    /**
     * 用户会员信息
     */
    var userMembership: UserMembershipVO? = null
    /**
     * 用户会员卡信息
     */
    private var userCard: UserCardVO? = null
    /**
     * 服务项Adapter
     */
    var serviceAdapter: MineServiceAdapter? = null
    /**
     * 会员信息是否加载完成
     */
    var membershipLoaded = false
    /**
     * 会员卡信息是否加载完成
     */
    var cardListLoaded = false
    /**
     * 用户头像
     */
    var headPic: String? = null
    /**
     * 用户昵称
     */
    var nickName: String? = null

    /**
     * 是否展示注册引导视图
     */
    var registEntryEnabled = false

    /**
     * Delegates to createMinePresenter, which hands this fragment to the presenter as its view.
     */
    override fun createPresenter(): MinePresenterImpl {
        return createMinePresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_mine_new
    }

    override fun setEventListener() {
    }

    /**
     * A positive error code is shown in a dialog the user must dismiss. A zero, negative or
     * missing code only gets a toast, and a null error counts as code 0 with a null message.
     */
    override fun getLoanTokenFailed(error: ApiException?) {
        if ((error?.code ?: 0) > 0) {
            showErrorTip(error?.message ?: "")
        } else {
            showToast(error?.message)
        }
    }

    /**
     * The uid from the presenter is placed into the query of the repayment list route.
     */
    override fun getLoanTokenSuccess(uid: String) {
        UIRouter.getInstance().openUri(this.context, "Black://third/repaymentlist?uid=$uid", null)
    }

    /**
     * Position 0 is the gift center entry as built by initServices. Its tag becomes 待领取 while
     * count is above 0 and is empty otherwise, and only that row is redrawn. A null adapter or
     * null list leaves the tag alone.
     */
    override fun getUngetGiftCountSuccess(count: Int) {
        if (count > 0) {
            val adapter = serviceAdapter
            if (adapter != null) {
                adapter.datas?.get(0)?.tagName = "待领取"
            }
        } else {
            val adapter = serviceAdapter
            if (adapter != null) {
                adapter.datas?.get(0)?.tagName = ""
            }
        }
        val adapter = serviceAdapter
        adapter?.notifyItemChanged(0)
    }

    /**
     * Stores the membership before refreshUserInfo runs, because that method draws nothing while
     * userMembership is null. Whether memberShip is 0 is saved as the registration flag that
     * initViews reads on the next start.
     */
    override fun getUserMemberhship(userMembershipVO: UserMembershipVO) {
        SpfKey.setLoginAsRegist(context, userMembershipVO.memberShip == 0)
        this.membershipLoaded = true
        this.userMembership = userMembershipVO
        // ivUpgrade is hidden only for memberShip 2. Values 0 and 4 get the low-level artwork, and
        // every other value gets the normal one.
        if (userMembershipVO.memberShip == 2) {
            requireView().findViewById<ImageView>(R.id.ivUpgrade).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivUpgrade).visibility = View.VISIBLE
            if (userMembershipVO.memberShip == 0 || userMembershipVO.memberShip == 4) {
                (requireView().findViewById<ImageView>(R.id.ivUpgrade)).setImageResource(R.drawable.user_ic_upgrade_from_low)
            } else {
                (requireView().findViewById<ImageView>(R.id.ivUpgrade)).setImageResource(R.drawable.user_ic_upgrade_from_normal)
            }
        }
        ImageUtils.Builder(context, requireView().findViewById<ImageView>(R.id.ivLevel)).setUrl(userMembershipVO.memberIcon).load()

        refreshUserInfo()

        // The expiry line is hidden here, and only showExperienceCard makes it visible again.
        requireView().findViewById<TextView>(R.id.tvExpLimitTime).visibility = View.GONE
        // Header choice: 0 shows the registration guide at once. 4 shows the experience card only
        // if the card list is already loaded. Any other value switches to the member card frame
        // with a 20 dp level icon and draws the card once the list is in. getUserCardListSuccess
        // covers the opposite arrival order.
        if (userMembershipVO.memberShip == 0) {
            showRegistCard()
        } else if (userMembershipVO.memberShip == 4) {
            //卡片信息可能尚未加载完成
            if (cardListLoaded) {
                showExperienceCard()
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.flRegist).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flExperience).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flCard).visibility = View.VISIBLE

            (requireView().findViewById<ImageView>(R.id.ivLevel).layoutParams as LinearLayout.LayoutParams).height = UIUtils.dp2px(context, 20f).toInt()
            //卡片信息可能尚未加载完成
            if (cardListLoaded) {
                showCardView()
            }
        }
    }

    /**
     * Registration header: the member and experience frames are hidden, the level icon shrinks to
     * 17 dp instead of the 20 dp used elsewhere, and pulling on the service area is switched off.
     */
    fun showRegistCard() {
        requireView().findViewById<FrameLayout>(R.id.flCard).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flExperience).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRegist).visibility = View.VISIBLE
        (requireView().findViewById<ImageView>(R.id.ivLevel).layoutParams as LinearLayout.LayoutParams).height = UIUtils.dp2px(context, 17f).toInt()
        disableServiceRefresh()
    }

    /**
     * 显示体验卡
     */
    fun showExperienceCard() {
        LogUtil.info("setExperienceCard : 1")
        // Requires both data sets, since it prints userCard.cardNo and userMembership.expireTime.
        // Otherwise it returns without changes, and whichever callback arrives later calls it
        // again.
        if (cardListLoaded && membershipLoaded) {
            //先做展示，再布局校准
            requireView().findViewById<TextView>(R.id.tvExpLimitTime).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.flCard).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flRegist).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flExperience).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvExpCardNo).text = userCard?.cardNo
            // Takes the first ten characters of expireTime and replaces dashes with dots, e.g.
            // YYYY-MM-DD hh:mm becomes YYYY.MM.DD.
            requireView().findViewById<TextView>(R.id.tvExpLimitTime).text = "有效期至${userMembership?.expireTime?.substring(0, 10)?.replace("-", ".")}"
            disableServiceRefresh()
            requireView().findViewById<FrameLayout>(R.id.flExperience).requestLayout()
            // slService is pushed down by the experience frame's current height so the grid starts
            // below it. Before the first layout pass that height is still 0.
            requireView().findViewById<WDRefreshLayout>(R.id.slService).setMargins(0, requireView().findViewById<FrameLayout>(R.id.flExperience).height, 0, 0)
            (requireView().findViewById<ImageView>(R.id.ivLevel).layoutParams as LinearLayout.LayoutParams).height = UIUtils.dp2px(context, 20f).toInt()
            val topMargin = (requireView().findViewById<WDRefreshLayout>(R.id.slService).layoutParams as ViewGroup.MarginLayoutParams).topMargin
            LogUtil.info("setExperienceCard: $topMargin")
            LogUtil.info("setExperienceCard: " + requireView().findViewById<FrameLayout>(R.id.flExperience).height)
            //布局尚未按体验卡高度校准时，稍后重试
            if (topMargin == 0 || topMargin != requireView().findViewById<FrameLayout>(R.id.flExperience).height) {
                requireView().findViewById<WDRefreshLayout>(R.id.slService).postDelayed(object : Runnable {
                    override fun run() {
                        if (this@NewMineFragment.view?.findViewById<WDRefreshLayout>(R.id.slService) == null) {
                            return
                        }
                        showExperienceCard()
                    }
                }, 500)
            }
        }
    }

    /**
     * Switches off refresh, load-more and overscroll and disables slService itself.
     * setupRefreshLayout turns refresh back on when the member card is laid out.
     */
    fun disableServiceRefresh() {
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableRefresh(false)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableLoadmore(false)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableOverScroll(false)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).isEnabled = false
    }

    /**
     * A one-button dialog whose button only dismisses it. It is hosted in childFragmentManager
     * under the tag errorDialog.
     */
    fun showErrorTip(errorMsg: String) {
        val dialog = CustomDialog()
        dialog.setContent(errorMsg)
        dialog.setRightBtnName("知道了")
        dialog.setOnRightClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show(this.childFragmentManager, "errorDialog")
    }

    /**
     * Only the first card is used. An empty list still marks the list as loaded but leaves
     * userCard and the header as they were. If memberShip 4 is already known, the experience card
     * is shown; otherwise showCardView runs, which returns early for 0 and 4 and also draws when
     * membership has not arrived yet.
     */
    override fun getUserCardListSuccess(userCardList: List<UserCardVO>) {
        cardListLoaded = true
        if (userCardList.isNotEmpty()) {
            userCard = userCardList[0]
            if (userMembership != null && userMembership!!.memberShip == 4) {
                showExperienceCard()
            } else {
                showCardView()
            }
        }
    }

    /**
     * Runs each time the page becomes visible. A memberShip 4 user whose slService margin no
     * longer matches the experience frame gets that layout redone. Every other case goes to
     * showCardView, which changes nothing if the card text is already filled.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        if (userMembership != null && userMembership!!.memberShip == 4 && (requireView().findViewById<WDRefreshLayout>(R.id.slService).layoutParams as ViewGroup.MarginLayoutParams).topMargin != requireView().findViewById<FrameLayout>(R.id.flExperience).height) {
            showExperienceCard()
        } else {
            showCardView()
        }
    }

    /**
     * Builds the presenter with this fragment as its view. createPresenter is its caller.
     */
    protected fun createMinePresenter(): MinePresenterImpl {
        return MinePresenterImpl(this)
    }

    /**
     * Sets up layout tweaks, click routes and event subscriptions, then starts the first data
     * load. loadUserData issues its requests before initServices creates the adapter, and
     * getUngetGiftCountSuccess handles a null adapter.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // The status bar height becomes the message button's top margin, so the button sits below
        // the status bar.
        val statusHeight = UIUtils.getStatusBarHeight(context)
        (requireView().findViewById<RelativeLayout>(R.id.flMessage).layoutParams as RelativeLayout.LayoutParams).topMargin = statusHeight
        // Each entry below opens a UIRouter route with the fragment's context. Only the card
        // manager and upgrade entries pass a bundle.
        requireView().findViewById<RelativeLayout>(R.id.flMessage).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                UIRouter.getInstance().openUri(context, "Black://msgcenter/msg", null)
            }
        })
        requireView().findViewById<TextView>(R.id.tvMineOrder).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                UIRouter.getInstance().openUri(context, "Black://user/mineorder", null)
            }
        })

        requireView().findViewById<TextView>(R.id.tvMineCoupon).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                UIRouter.getInstance().openUri(context, "Black://user/couponList", null)
            }
        })
        requireView().findViewById<TextView>(R.id.tvCardManager).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                val bundle = Bundle()
                // The current membership is passed as a serializable extra and may be null if it
                // has not loaded yet.
                bundle.putSerializable("userMembership", userMembership)
                UIRouter.getInstance().openUri(context, "Black://user/cardManager", bundle)
            }
        })

        requireView().findViewById<TextView>(R.id.btnUpgradeFromNoMember).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                UIRouter.getInstance().openUri(context, "Black://user/bindCard", null)
            }
        })

        requireView().findViewById<ImageView>(R.id.ivUpgrade).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                val upgradeUrl = QueryUrlDataBean.getQueryUrlDataBean()?.user_upgrade_url
                // The link is opened only when an upgrade URL is configured. referCode and
                // "#/Cards" are appended to it; a missing referCode adds nothing.
                if (upgradeUrl != null && upgradeUrl.length > 0) {
                    val bundle = Bundle()
                    bundle.putString("url", QueryUrlDataBean.getQueryUrlDataBean()?.user_upgrade_url + "${userMembership?.referCode ?: ""}#/Cards")
                    UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
                }
            }
        })

        // Each subscription receives its event as Any and casts it to the type it subscribed for.
        // All of them are registered through addSubscription.
        addSubscription(RxBus.getDefault().toObserverable(ShowNewMsgTipEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handleNewMsgTip(o as ShowNewMsgTipEvent)
                    }

                    fun handleNewMsgTip(event: ShowNewMsgTipEvent) {
                        // Returns early when the fragment has no view, so an event arriving after
                        // the view is destroyed changes nothing.
                        if (this@NewMineFragment.view?.findViewById<ImageView>(R.id.ivNew) == null) {
                            return
                        }
                        if (event.isNeedShowNewMsgTip) {
                            requireView().findViewById<ImageView>(R.id.ivNew).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                        }
                    }
                }))

        addSubscription(RxBus.getDefault().toObserverable(ShowLoanEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handleShowLoan(o as ShowLoanEvent)
                    }

                    // Scans the grid for a TYPE_LOAN_RECORD entry and skips null items. If loans
                    // should be shown and none exists, a loan item is inserted at position 2, the
                    // slot initServices gives it after gift center and invite. If they should be
                    // hidden and one exists, the item at position 2 is removed. A repeated event
                    // with the same flag therefore changes nothing.
                    fun handleShowLoan(event: ShowLoanEvent) {
                        var existLoanService = false
                        if (serviceAdapter != null && serviceAdapter!!.datas != null) {
                            val count = serviceAdapter!!.datas!!.size
                            var i = 0
                            while (i < count) {
                                existLoanService = if (serviceAdapter!!.datas!!.get(i) != null) {
                                    (existLoanService || serviceAdapter!!.datas!!.get(i)!!.serviceType == MineServiceBean.TYPE_LOAN_RECORD)
                                } else {
                                    existLoanService
                                }
                                i++
                            }
                        }
                        if (event.isShowLoan) {
                            if (!existLoanService) {
                                serviceAdapter?.datas?.add(2, MineServiceBean("", R.drawable.user_ic_mine_loan_record, "借款记录", "", MineServiceBean.TYPE_LOAN_RECORD))
                                serviceAdapter?.notifyItemInserted(2)
                            }
                        } else {
                            if (existLoanService) {
                                serviceAdapter?.datas?.removeAt(2)
                                serviceAdapter?.notifyItemRemoved(2)
                            }
                        }
                    }
                }))

        addSubscription(RxBus.getDefault().toObserverable(LoginBindSuccessEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handleLoginBind(o as LoginBindSuccessEvent)
                    }

                    // Clears both loaded flags so showExperienceCard waits for fresh membership
                    // and card data. Clearing registEntryEnabled makes loadUserData hide the card
                    // frames instead of showing the registration guide.
                    fun handleLoginBind(event: LoginBindSuccessEvent) {
                        registEntryEnabled = false
                        membershipLoaded = false
                        cardListLoaded = false

                        //刷新数据
                        loadUserData()
                    }
                }))

        addSubscription(RxBus.getDefault().toObserverable(GetPersonInfoSuccessEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handleGetPersonInfo(o as GetPersonInfoSuccessEvent)
                    }

                    // Only this event fills headPic and nickName. refreshUserInfo draws them once
                    // the membership is also known.
                    fun handleGetPersonInfo(event: GetPersonInfoSuccessEvent) {
                        //刷新数据
                        headPic = event.headPic
                        nickName = event.nickName
                        refreshUserInfo()
                    }
                }))

        addSubscription(RxBus.getDefault().toObserverable(GiftGetEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handleGiftGet(o as GiftGetEvent)
                    }

                    fun handleGiftGet(event: GiftGetEvent) {
                        presenterOf(this@NewMineFragment).queryUngetGiftCount()
                    }
                }))

        addSubscription(RxBus.getDefault().toObserverable(PersonInfoUpdateEvent::class.java)
                .subscribe(object : Action1<Any?> {
                    override fun call(o: Any?) {
                        handlePersonInfoUpdate(o as PersonInfoUpdateEvent)
                    }

                    // Unlike the person-info event, this writes straight to the views without
                    // storing anything in headPic or nickName. It skips null or empty fields, so a
                    // partial update keeps the other value on screen.
                    fun handlePersonInfoUpdate(event: PersonInfoUpdateEvent?) {
                        if (event != null) {
                            val newNickName = event.nickName
                            if (newNickName != null && newNickName.length > 0) {
                                (requireView().findViewById<TextView>(R.id.tvUserName)).text = event.nickName
                            }
                        }
                        if (event != null) {
                            val newHeadPic = event.headPic
                            if (newHeadPic != null && newHeadPic.length > 0) {
                                ImageUtils.Builder(context, requireView().findViewById<ImageView>(R.id.ivAvator)).setUrl(event.headPic).load()
                            }
                        }
                    }
                }))

        // ivCard's height is 63% of the screen width, e.g. 1080 px gives 680.4, truncated to 680
        // px. fillCardText later positions text by fractions of flCard's measured size.
        val width = resources.displayMetrics.widthPixels * 0.63
        val flp = requireView().findViewById<ImageView>(R.id.ivCard).layoutParams as FrameLayout.LayoutParams
        flp.height = width.toInt()

        // Read from preferences, where getUserMemberhship saved it during an earlier load.
        registEntryEnabled = SpfKey.isLoginAsRegist(context)
        loadUserData()
        initServices()
        setupRefreshLayout()
    }

    /**
     * Seven fixed entries in a 3-column grid, giving rows of 3, 3 and 1. Index 0 must stay the
     * gift center and index 2 the loan record, because getUngetGiftCountSuccess and the
     * ShowLoanEvent handler address those positions.
     */
    fun initServices() {
        serviceAdapter = MineServiceAdapter(this)
        val lbs = ArrayList<MineServiceBean>()
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_gift_center, "礼包中心", "开卡礼", MineServiceBean.TYPE_GIFT_CENTER))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_invite, "邀请有礼", "京东e卡", MineServiceBean.TYPE_INVITE))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_loan_record, "借款记录", "", MineServiceBean.TYPE_LOAN_RECORD))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_address, "收货地址", "", MineServiceBean.TYPE_ADDRESS))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_help_feedback, "帮助与反馈", "", MineServiceBean.TYPE_HELP_FEEDBACK))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_hotline, "管家热线", "", MineServiceBean.TYPE_HOTLINE))
        lbs.add(MineServiceBean("", R.drawable.user_ic_mine_setting, "设置", "", MineServiceBean.TYPE_SETTING))

        serviceAdapter?.refreshDatas(lbs)
        requireView().findViewById<RecyclerView>(R.id.rvService).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rvService).adapter = serviceAdapter
    }

    /**
     * Refresh is enabled with load-more off and pure scroll mode on. The pull listener and header
     * heights are added later in showCardView.
     */
    fun setupRefreshLayout() {
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableRefresh(true)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableKeepIView(false)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setEnableLoadmore(false)
        requireView().findViewById<WDRefreshLayout>(R.id.slService).setPureScrollModeOn()//纯滚动
    }

    /**
     * Draws the avatar and name only when headPic and membership are both present, so nothing
     * shows until both the person-info event and the membership callback have arrived. A null or
     * empty nickname falls back to 联合小咖.
     */
    fun refreshUserInfo() {
        val userMembershipVO = userMembership
        if (headPic != null && userMembershipVO != null) {
            ImageUtils.Builder(context, requireView().findViewById<ImageView>(R.id.ivAvator)).setUrl(headPic).load()
            if (nickName == null || nickName!!.length == 0) {
                (requireView().findViewById<TextView>(R.id.tvUserName)).text = "联合小咖"
            } else {
                (requireView().findViewById<TextView>(R.id.tvUserName)).text = nickName
            }
        }
    }

    /**
     * Fires the three presenter queries, then sets an interim header until results arrive: the
     * registration guide if the stored flag is set, otherwise the member card and guide frames are
     * hidden.
     */
    fun loadUserData() {
        presenterOf(this).queryUngetGiftCount()
        presenterOf(this).queryUserMembership()
        presenterOf(this).getUserCardList()
        if (registEntryEnabled) {
            showRegistCard()
        } else {
            hideCardViews()
        }
    }

    fun hideCardViews() {
        requireView().findViewById<FrameLayout>(R.id.flCard).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRegist).visibility = View.GONE
    }

    /**
     * The result comes back through getLoanTokenSuccess or getLoanTokenFailed.
     */
    fun requestLoanToken() {
        presenterOf(this).getLoanToken()
    }

    fun showCardView() {
        //注册引导时以及体验卡时不加载卡片
        if ((userMembership == null || userMembership!!.memberShip != 0) && (userMembership == null || userMembership!!.memberShip != 4) && view?.findViewById<LinearLayout>(R.id.llLeftNo) != null) {
            val leftMargin = (requireView().findViewById<LinearLayout>(R.id.llLeftNo).layoutParams as FrameLayout.LayoutParams).leftMargin
            // llLeftNo having children and a positive left margin means fillCardText has already
            // run, so nothing is redone. Otherwise, with a card present, the frame is shown and
            // its picture loaded.
            if (!(requireView().findViewById<LinearLayout>(R.id.llLeftNo).childCount > 0 && leftMargin > 0) && userCard != null) {
                requireView().findViewById<FrameLayout>(R.id.flCard).visibility = View.VISIBLE
                ImageUtils.Builder(context, requireView().findViewById<ImageView>(R.id.ivCard)).setUrl(userCard?.cardPic).load()
                // flCard is measured after a 1000 ms delay, by which time the frame is expected to
                // be laid out. The runnable returns if the view is gone.
                requireView().findViewById<FrameLayout>(R.id.flCard).postDelayed(object : Runnable {
                    public override fun run() {
                        if (this@NewMineFragment.view?.findViewById<FrameLayout>(R.id.flCard) == null) {
                            return
                        }
                        fillCardText()
                        setupRefreshLayout()
                        requireView().findViewById<ScrollerLinearLayout>(R.id.sllService).setScrollUpListener(object : ScrollerLinearLayout.ScrollUpListener {
                            // The padding follows the finger: card height minus 49 dp minus the
                            // scroll distance. E.g. with a 680 px card, 49 dp = 147 px at density
                            // 3 and 100 px scrolled, the padding is 433 px.
                            public override fun onUp(scrolledY: Float) {
                                (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setPadding(0, (requireView().findViewById<FrameLayout>(R.id.flCard).height - UIUtils.dp2px(context, 49f) - scrolledY).toInt(), 0, 0)
                            }

                            // Releasing the scroll drops the padding and clears the pinned-to-top
                            // state set by the pull listener.
                            public override fun onUpEnd() {
                                (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setPadding(0, 0, 0, 0)
                                (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setScrollTop(false)
                            }
                        })
                        requireView().findViewById<WDRefreshLayout>(R.id.slService).setOnRefreshListener(object : RefreshListenerAdapter() {
                            // Once the pull passes a quarter of its range on release, the service
                            // list is padded to sit just under the card (card height minus 49 dp)
                            // and pinned to the top.
                            public override fun onPullDownReleasing(refreshLayout: WDRefreshLayout?, fraction: Float) {
                                super.onPullDownReleasing(refreshLayout, fraction)
                                if (fraction >= 0.25f) {
                                    (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setPadding(0, requireView().findViewById<FrameLayout>(R.id.flCard).height - UIUtils.dp2px(context, 49f), 0, 0)
                                    (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setScrollTop(true)
                                }
                            }

                            // While pulling past a quarter, only the pinned-to-top state is set;
                            // the padding is left to the release and scroll callbacks.
                            public override fun onPullingDown(refreshLayout: WDRefreshLayout?, fraction: Float) {
                                super.onPullingDown(refreshLayout, fraction)
                                if (fraction >= 0.25f) {
                                    (requireView().findViewById<ScrollerLinearLayout>(R.id.sllService)).setScrollTop(true)
                                }
                            }
                        })
                        // Max head, overscroll and header heights all equal the card height minus
                        // 30 dp, e.g. 680 − 90 = 590 px at density 3. slService itself starts 49
                        // dp from the top.
                        requireView().findViewById<WDRefreshLayout>(R.id.slService).setMaxHeadHeight(requireView().findViewById<FrameLayout>(R.id.flCard).height - UIUtils.dp2px(context, 30f))
                        requireView().findViewById<WDRefreshLayout>(R.id.slService).setOverScrollHeight(requireView().findViewById<FrameLayout>(R.id.flCard).height - UIUtils.dp2px(context, 30f))
                        requireView().findViewById<WDRefreshLayout>(R.id.slService).setHeaderHeight(requireView().findViewById<FrameLayout>(R.id.flCard).height - UIUtils.dp2px(context, 30f))
                        requireView().findViewById<WDRefreshLayout>(R.id.slService).setMargins(0, UIUtils.dp2px(context, 49f).toInt(), 0, 0)
                        requireView().findViewById<FrameLayout>(R.id.flService).requestLayout()
                    }
                }, 1000)
            } else if ((requireView().findViewById<LinearLayout>(R.id.llLeftNo).childCount <= 0 || leftMargin <= 0) && userCard == null) {
                // No card yet and no card text filled: the card list is requested again, and its
                // callback leads back here.
                presenterOf(this).getUserCardList()
            }
        }
    }

    /**
     * Shows the four text rows and rebuilds each from userCard as rows of images.
     */
    fun fillCardText() {
        requireView().findViewById<LinearLayout>(R.id.llLeftNo).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRightNo).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llBottomYear).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llBottomName).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llLeftNo).removeAllViews()
        // The card number is split after five characters: 1234567890 gives 12345 on the left and
        // 67890 on the right.
        addNumberImages(requireView().findViewById<LinearLayout>(R.id.llLeftNo), userCard?.cardNo?.substring(0, 5) ?: "")
        requireView().findViewById<LinearLayout>(R.id.llRightNo).removeAllViews()
        addNumberImages(requireView().findViewById<LinearLayout>(R.id.llRightNo), userCard?.cardNo?.substring(5) ?: "")

        val w13 = UiUtils.dp2px(context, 13)
        val w11 = UiUtils.dp2px(context, 11)
        // Offsets are fractions of flCard's measured size, so this must run after layout. E.g. a
        // 1080 × 680 px frame gives year bottom 163, year left 345, name bottom 95 and name left
        // 135 px, with card number side margins of 129 px.
        val spaceBottomYear = (requireView().findViewById<FrameLayout>(R.id.flCard).height * 0.24).toInt()
        val spaceLeftYear = (requireView().findViewById<FrameLayout>(R.id.flCard).width * 0.32).toInt()
        val spaceBottomName = (requireView().findViewById<FrameLayout>(R.id.flCard).height * 0.14).toInt()
        val spaceLeftName = (requireView().findViewById<FrameLayout>(R.id.flCard).width * 0.125).toInt()
        LogUtil.info("flCard height: " + requireView().findViewById<FrameLayout>(R.id.flCard).height)
        LogUtil.info("flCard width: " + requireView().findViewById<FrameLayout>(R.id.flCard).width)
        (requireView().findViewById<LinearLayout>(R.id.llBottomYear).layoutParams as FrameLayout.LayoutParams).bottomMargin = spaceBottomYear
        (requireView().findViewById<LinearLayout>(R.id.llBottomYear).layoutParams as FrameLayout.LayoutParams).leftMargin = spaceLeftYear
        (requireView().findViewById<LinearLayout>(R.id.llBottomName).layoutParams as FrameLayout.LayoutParams).bottomMargin = spaceBottomName
        (requireView().findViewById<LinearLayout>(R.id.llBottomName).layoutParams as FrameLayout.LayoutParams).leftMargin = spaceLeftName
        //数字图片自带间距，卡号位置略作调整
        (requireView().findViewById<LinearLayout>(R.id.llLeftNo).layoutParams as FrameLayout.LayoutParams).leftMargin = spaceLeftName - 6
        (requireView().findViewById<LinearLayout>(R.id.llRightNo).layoutParams as FrameLayout.LayoutParams).rightMargin = spaceLeftName - 6

        requireView().findViewById<LinearLayout>(R.id.llBottomYear).removeAllViews()
        // The year row is built from the first four characters of activateTime, with sizes w13 and
        // w11.
        addNumberImages(requireView().findViewById<LinearLayout>(R.id.llBottomYear), userCard?.activateTime?.substring(0, 4) ?: "", w13, w11)
        val familyName = userCard?.familyName
        // The name row is rebuilt only when familyName is non-empty: family name, then a one-space
        // TextView, then firstName. Otherwise the previous name images stay.
        if (familyName != null && familyName.length > 0) {
            requireView().findViewById<LinearLayout>(R.id.llBottomName).removeAllViews()

            addNameImages(requireView().findViewById<LinearLayout>(R.id.llBottomName), userCard?.familyName ?: "", w13, ViewGroup.LayoutParams.WRAP_CONTENT)
            val spaceView = TextView(context)
            spaceView.text = " "
            requireView().findViewById<LinearLayout>(R.id.llBottomName).addView(spaceView)
            addNameImages(requireView().findViewById<LinearLayout>(R.id.llBottomName), userCard?.firstName ?: "", w13, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        requireView().findViewById<FrameLayout>(R.id.flCard).requestLayout()
    }

    /**
     * Returns screen coordinates of flExperience, rvService and ivUpgrade, in that order. One
     * IntArray is reused, and each pair is copied into a ViewLocation before the next
     * getLocationOnScreen call overwrites it.
     */
    fun getViewLocations(): ViewLocations? {
        val list = ArrayList<ViewLocation>()
        val location = IntArray(2)
        requireView().findViewById<FrameLayout>(R.id.flExperience).getLocationOnScreen(location)
        LogUtil.info("flExperience location: x: " + location[0].toString() + " y: " + location[1])
        list.add(ViewLocation(location[0], location[1]))
        requireView().findViewById<RecyclerView>(R.id.rvService).getLocationOnScreen(location)
        list.add(ViewLocation(location[0], location[1]))
        LogUtil.info("rvService location: x: " + location[0].toString() + " y: " + location[1])
        requireView().findViewById<ImageView>(R.id.ivUpgrade).getLocationOnScreen(location)
        list.add(ViewLocation(location[0], location[1]))
        LogUtil.info("ivUpgrade location: x: " + location[0].toString() + " y: " + location[1])
        return ViewLocations(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Casts the base class presenter to MinePresenterImpl for the calls this fragment makes.
         */
        private fun presenterOf(fragment: NewMineFragment): MinePresenterImpl {
            return fragment.presenter as MinePresenterImpl
        }
    }
}
