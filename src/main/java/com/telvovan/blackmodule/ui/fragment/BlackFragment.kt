/*
 * Builds a pull-to-refresh home screen of stacked sections: image banners, paged group menus, an
 * activities pager, a privileges grid and a nearby-experience grid. initViews asks the presenter
 * for most sections, and the presenter answers through the IBlackView callbacks. Each callback
 * fills its section only for a non-empty list, except the activities callback, which hides its
 * pager when the list is empty. RxBus subscriptions for location, message tips, real-name results
 * and avatar changes lead back into the same loads. cityName feeds loadExperience, and menuShow
 * (set by queryShowResult just before it requests groups) decides whether getGroupsSuccess drops
 * one menu group.
 */
package com.telvovan.blackmodule.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.contract.IBlackContract
import com.telvovan.blackmodule.contract.presenter.BlackPresenterImpl
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.blackmodule.model.MulConfigVOBean
import com.telvovan.blackmodule.ui.adapter.BlackActivitiesPagerAdapter
import com.telvovan.blackmodule.ui.adapter.BlackExperienceAdapter
import com.telvovan.blackmodule.ui.adapter.BlackGroupPagerAdapter
import com.telvovan.blackmodule.ui.adapter.BlackImgPagerAdapter
import com.telvovan.blackmodule.ui.adapter.BlackPrivilegeAdapter
import com.telvovan.componentservice.MainService
import com.telvovan.componentservice.model.ViewLocation
import com.telvovan.componentservice.model.ViewLocations
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.GetPersonInfoSuccessEvent
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.model.LocateRefreshEvent
import com.telvovan.libcore.model.PersonDetailVO
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.model.ShowLoanEvent
import com.telvovan.libcore.model.ShowNewMsgTipEvent
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.AutoSwitchViewPager
import com.telvovan.libcore.view.CompatScrollView
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.black_fragment_card.*

import rx.functions.Action1

class BlackFragment : AppBaseFragment<BlackPresenterImpl>(), IBlackContract.IBlackView {

    /**
     * Set by both location subscriptions; loadExperience sends it, or an empty string while it is
     * still null.
     */
    var cityName: String? = null
    /**
     * Filled in setupLists; it is added to the title bar height and is the divisor for the title
     * background fade in onScroll.
     */
    var statusBarHeight: Int = 0
    /**
     * Written by the scroll view's listener and read by checkCanDoRefresh to block pull-to-refresh
     * during a horizontal gesture.
     */
    var isHorizontal: Boolean = false
    /**
     * Stays false until queryShowResult runs, so groups received before then lose the filtered
     * menu entry.
     */
    private var menuShow: Boolean = false
    private var experienceAdapter: BlackExperienceAdapter? = null
    private var privilegeAdapter: BlackPrivilegeAdapter? = null
    /**
     * Number of group menu items per page of vpGroups.
     */
    private val pageSize = 4

    override fun getLayoutId(): Int {
        return R.layout.black_fragment_card
    }

    override fun createPresenter(): BlackPresenterImpl {
        return BlackPresenterImpl(this)
    }

    override fun setEventListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Presenter requests go out before setupLists creates the adapters; getExperienceSuccess and
     * getIconsSuccess reach those adapters through null-checked calls. Groups are not requested
     * here but from queryShowResult, once menuShow is known.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        //默认显示首页数据
        loadHomeData()
        //查询菜单是否显示
        presenter.queryMenuShow()
        //获取个人信息
        presenter.getPersonInfo()
        //设置首页控件相关
        setupLists()

        val onScrollListener = createScrollListener()
        svBlack.setOnScrollListener(onScrollListener)

        flMessage.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://msgcenter/msg", null)
        }

        tvMoreExperience.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://third/experienceList", null)
        }
        tvMorePrivilege.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://black/privileges", null)
        }

        ivAvater.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/showPersonInfo", null)
        }

        // ivNew is checked because a synthetic view property is null when the fragment has no
        // view.
        addSubscription(RxBus.getDefault().toObserverable(ShowNewMsgTipEvent::class.java).subscribe(object : Action1<ShowNewMsgTipEvent> {
            override fun call(showNewMsgTipEvent: ShowNewMsgTipEvent) {
                if (ivNew != null) {
                    if (showNewMsgTipEvent.isNeedShowNewMsgTip) {
                        ivNew.visibility = View.VISIBLE
                    } else {
                        ivNew.visibility = View.GONE
                    }
                }
            }
        }))

        // A refresh event changes the city only when it carries a non-empty name, so an empty one
        // leaves the last city and skips the reload.
        addSubscription(RxBus.getDefault().toObserverable(LocateRefreshEvent::class.java).subscribe(object : Action1<LocateRefreshEvent> {
            override fun call(locateEvent: LocateRefreshEvent?) {
                locateEvent?.let {
                    if (it.cityName?.isNotEmpty() == true) {
                        this@BlackFragment.cityName = it.cityName
                        loadExperience()
                    }
                }
            }
        }))
        // Unlike the refresh event, this assigns the city even when it is null, and loadExperience
        // then sends an empty string.
        addSubscription(RxBus.getDefault().toObserverable(LocateEvent::class.java).subscribe(object : Action1<LocateEvent> {
            override fun call(locateEvent: LocateEvent) {
                this@BlackFragment.cityName = locateEvent.locateCityName
                loadExperience()
            }
        }))
        //实名认证结果监听
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java).subscribe(object : Action1<RealNameSuccessEvent> {
            override fun call(realNameSuccessEvent: RealNameSuccessEvent) {
                presenter.getPersonInfo()
            }
        }))
        // Only a non-empty head picture replaces the avatar; other updates are ignored here.
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoUpdateEvent::class.java).subscribe { personinfoUpdate ->
            if (personinfoUpdate?.headPic?.isNotEmpty() == true) {
                ImageUtils.Builder(context, ivAvater)
                        .setUrl(personinfoUpdate.headPic)
                        .load()
            }
        })
        // Called after every subscription above is registered.
        startLocationService()
    }

    private fun setupLists() {
        vpBanners.isFocusableInTouchMode = true
        vpBanners.requestFocus()
        statusBarHeight = UIUtils.getStatusBarHeight(context)
        experienceAdapter = BlackExperienceAdapter(this)
        rvExperience.layoutManager = GridLayoutManager(context, 2)
        rvExperience.adapter = experienceAdapter
        // Two-column spacing: with 14dp at density 2 (28px), space is 14, even positions (left
        // column) get right 14 and odd ones left 14, giving a 28px gap between columns and 28px
        // below each item.
        rvExperience.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val space = UIUtils.dip2px(context, 14f) / 2
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = 0
                    outRect.right = space
                } else {
                    outRect.left = space
                    outRect.right = 0
                }
                outRect.bottom = space * 2
                outRect.top = 0
            }
        })
        privilegeAdapter = BlackPrivilegeAdapter(context)
        rvPrivilege.layoutManager = GridLayoutManager(context, 3)
        rvPrivilege.adapter = privilegeAdapter

        // Changes the existing params in place, e.g. a 48px bar with a 24px status bar becomes
        // 72px.
        val rlTitleBarLayoutParams = rlTitleBar.layoutParams as FrameLayout.LayoutParams
        rlTitleBarLayoutParams.height = rlTitleBar.layoutParams.height + statusBarHeight

        // 添加顶部 PtrClassicFrameLayout Header View
        val header = CardRefreshHeader(context!!)
        ptrBlack.setHeaderView(header)
        ptrBlack.setFooterView(DefaultFooter(context))
        ptrBlack.addPtrUIHandler(header)
        ptrBlack.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {

            }

            // Reloads every section except privileges; the header closes after a fixed 500 ms
            // whether or not the responses have arrived.
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadHomeData()
                loadExperience()
                presenter.getGroups()
                ptrBlack.postDelayed({
                    ptrBlack?.refreshComplete()
                }, 500)
            }

            // Returns the default check unless the gesture is horizontal and the content is at the
            // top; e.g. isHorizontal true with scrollY 0 gives false, so a sideways swipe there
            // never starts a refresh.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                var canDoRefresh = false
                var scrollY: Int = ((if (content != null) content!!.getScrollY() else 0))
                if (!isHorizontal || scrollY != 0) {
                    canDoRefresh = super.checkCanDoRefresh(frame, content, header)
                }
                return canDoRefresh
            }
        })
        // Only pull-down refresh is enabled, which matches the empty onLoadMoreBegin.
        ptrBlack.setMode(PtrFrameLayout.Mode.REFRESH)
    }

    /** 滚动时按滚动距离调整标题栏背景透明度,并记录是否横向滑动 */
    private fun createScrollListener(): CompatScrollView.OnScrollListener {
        return object : CompatScrollView.OnScrollListener {
            override fun isHorizontal(inithorizontal: Boolean) {
                this@BlackFragment.isHorizontal = inithorizontal
            }

            override fun onScroll(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Alpha grows linearly with scroll; with statusBarHeight 60, scrollY 30 gives 0.5
                // and scrollY 60 gives 1.
                ivTitleBarBg.alpha = scrollY / statusBarHeight.toFloat()
                ivTitleBarBg.setImageResource(R.drawable.black_shape_bg_title_bar)
            }
        }
    }

    /**
     * Stores the flag before requesting groups so getGroupsSuccess filters with the current value,
     * and broadcasts it for other listeners.
     */
    override fun queryShowResult(isMenuShow: Boolean) {
        this.menuShow = isMenuShow
        RxBus.getDefault().post(ShowLoanEvent(isMenuShow))
        presenter.getGroups()
    }

    /**
     * Shared by initViews and pull-to-refresh.
     */
    private fun loadHomeData() {
        //获取banner
        presenter.getBanners()
        //获取活动
        presenter.getActivities()
        //获取我的权益区域
        presenter.getIcons()
    }

    /**
     * Called from initViews' location subscriptions and from refresh.
     */
    fun loadExperience() {
        //获取附近体验场
        presenter.getExperience(cityName ?: "")
    }

    /**
     * Auto switching every 3000 ms keeps running until onDestroyView stops it.
     */
    override fun getBannersSuccess(banners: List<MobileConfigVO>) {
        if (!banners.isEmpty()) {
            val pagerAdapter = BlackImgPagerAdapter(context, banners)
            // The indicator group vpBanners_rg is handed to the pager together with the adapter.
            vpBanners.setAdapter(pagerAdapter as AutoSwitchViewPager.AutoSwitchPagerAdapter?, vpBanners_rg)
            vpBanners.startAutoSwitch(3000)
            llBlack.requestFocus()
            llBlack.isFocusableInTouchMode = true
        }
    }

    /**
     * Splits the groups into pages of pageSize. With 10 groups, pageCount is 2 plus 1 for the
     * remainder, giving 3. The loop runs i = 3, 2, 1: i = 3 clamps endIndex 12 to 10 and takes 8
     * to 10, then 4 to 8, then 0 to 4. Each page is inserted at index 0, so the final order is
     * [0-3], [4-7], [8-9]. Four or fewer groups form one page.
     */
    override fun getGroupsSuccess(groups: MutableList<MobileConfigVO>) {
        if (!groups.isEmpty()) {
            // Removes the first group whose title equals the literal from the caller's list
            // itself, before paging, so the page count reflects the removal.
            if (!menuShow) {//移除信用金menu
                val menuGroup = groups.firstOrNull { "信用金" == it.title }
                menuGroup?.let {
                    groups.remove(menuGroup)
                }
            }
            val mulGroups = ArrayList<MulConfigVOBean>()
            if (groups.size > pageSize) {
                var pageCount = groups.size / pageSize
                if (groups.size % pageSize != 0) {
                    pageCount += 1
                }
                for (i in pageCount downTo 1) {
                    var endIndex = i * pageSize
                    if (endIndex > groups.size) {
                        endIndex = groups.size
                    }
                    val subGroups = groups.subList((i - 1) * pageSize, endIndex)
                    mulGroups.add(0, MulConfigVOBean(subGroups))
                }
            } else {
                mulGroups.add(MulConfigVOBean(groups))
            }

            vpGroups.adapter = BlackGroupPagerAdapter(this, mulGroups)
            //设置viewpager离屏页数
            vpGroups.offscreenPageLimit = groups.size
            pageIndicatorViewGroups.setSelectPosition(0)
            vpGroups.setCurrentItem(0)
            // The indicator is shown only for two or more pages; INVISIBLE keeps its space for a
            // single page.
            if (mulGroups.size > 1) {
                pageIndicatorViewGroups.visibility = View.VISIBLE
                pageIndicatorViewGroups.setUpWithViewPager(vpGroups, mulGroups.size)
            } else {
                pageIndicatorViewGroups.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * An empty list leaves the section in its previous state, hidden until a first non-empty
     * result arrives.
     */
    override fun getExperienceSuccess(experiences: List<ExperiencePrivilegeVo>) {
        if (!experiences.isEmpty()) {
            rlExperience.visibility = View.VISIBLE
            experienceAdapter?.refreshDatas(experiences)
            llBlack.requestFocus()
            llBlack.isFocusableInTouchMode = true
        }
    }

    /**
     * Unlike the other sections, an empty result hides the pager and indicator, so a refresh can
     * remove previously shown activities.
     */
    override fun getActivitiesSuccess(activities: List<MobileConfigVO>) {
        if (!activities.isEmpty()) {
            vpActivities.visibility = View.VISIBLE
            vpActivities.setAdapter(BlackActivitiesPagerAdapter(context, activities))
            if (activities.size > 1) {
                pageIndicatorViewActivities.setVisibility(View.VISIBLE)
                pageIndicatorViewActivities.setUpWithViewPager(vpActivities, activities.size)
            } else {
                pageIndicatorViewActivities.visibility = View.GONE
            }
        } else {
            vpActivities.visibility = View.GONE
            pageIndicatorViewActivities.visibility = View.GONE
        }
    }

    /**
     * Shows at most six icons: 9 icons show the first 6, and 4 show all 4.
     */
    override fun getIconsSuccess(icons: List<MobileConfigVO>) {
        if (!icons.isEmpty()) {
            val latestIndex = if (icons.size >= 6) 6 else icons.size
            privilegeAdapter?.refreshDatas(icons.subList(0, latestIndex))
        }
    }

    /**
     * A null personDetailVO makes both flags false and leads to the generic avatar with a null
     * nickname. With a head picture and no real name, the picture is loaded first, then
     * setDefaultAvatar replaces it and notifyPersonInfo is called a second time with the default
     * URL. Without a head picture but with a real name, gender 0 and 1 choose their own default
     * and any other value uses the generic one.
     */
    override fun getPersonInfoSuccess(personDetailVO: PersonDetailVO?) {//根据不同userInfoBean展示不同view
        val hasRealName = personDetailVO?.realName != null && personDetailVO!!.realName?.isEmpty() != true
        val hasHeadPic = personDetailVO?.headPic?.isNotEmpty() == true

        if (hasHeadPic) {
            ImageUtils.Builder(context, ivAvater)
                    .setUrl(personDetailVO?.headPic)
                    .load()
            notifyPersonInfo(personDetailVO?.headPic,personDetailVO?.nickname)
        }

        if (hasRealName) {
            if (!hasHeadPic) {
                when(personDetailVO?.gender){
                    0-> setDefaultAvatar(R.drawable.ic_avator_default_male_small,"https://files.example/avatar_20181207100719116.png",personDetailVO?.nickname)
                    1-> setDefaultAvatar(R.drawable.ic_avator_default_female_small,"https://files.example/avatar_20181207100719184.png",personDetailVO?.nickname)
                    else-> setDefaultAvatar(R.drawable.ic_avator_default_small,"https://files.example/avatar_20181207100719157.png",personDetailVO?.nickname)
                }
            }
        }else{
            setDefaultAvatar(R.drawable.ic_avator_default_small,"https://files.example/avatar_20181207100719157.png",personDetailVO?.nickname)
        }
    }

    /**
     * The local drawable is displayed, while the remote URL is what listeners and the service
     * receive.
     */
    fun setDefaultAvatar(source: Int, url: String?, nick: String?) {
        this.ivAvater.setImageResource(source)
        notifyPersonInfo(url,nick)
    }


    /**
     * Stops the auto switching started in getBannersSuccess; vpBanners is checked because the
     * synthetic property can be null here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (vpBanners != null) {
            vpBanners.stopAutoSwitch()
        }
    }

    //开启定位服务
    fun startLocationService() {
        // The service is looked up by MainService's simple class name, and location starts only
        // when what is registered is a MainService.
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val iMainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            iMainService.startLocation(activity)
        }
    }

    /**
     * Posts the picture and nickname on RxBus first, then passes the picture to MainService if one
     * is registered under that name.
     */
    fun notifyPersonInfo(headPic:String?,nick:String?) {
        RxBus.getDefault().post(GetPersonInfoSuccessEvent(headPic,nick))
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val iMainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            iMainService.updateQiyuRightHeadAvatar(context,headPic)
        }
    }

    //计算我的权益区的位置信息
    fun getPrivilegeLocations(): ViewLocations? {
        val locations = ArrayList<ViewLocation>()
        val viewLocation = intArrayOf(0, 0)
        vpGroups.getLocationOnScreen(viewLocation)
        LogUtil.info("vpGroups location: x: " + viewLocation[0] + " y: " + viewLocation[1])
        locations.add(ViewLocation(viewLocation[0], viewLocation[1]))

        cslPrivilege.getLocationOnScreen(viewLocation)
        LogUtil.info("cslPrivilege location: x: " + viewLocation[0] + " y: " + viewLocation[1])
        val privilegeTop = ToolUtils.getScreenHeight(activity) - viewLocation[1] - cslPrivilege.height
        locations.add(ViewLocation(viewLocation[0], viewLocation[1]))

        tvMorePrivilege.getLocationOnScreen(viewLocation)
        val morePrivilege = ToolUtils.getScreenHeight(activity) - viewLocation[1] - tvMorePrivilege.height
        LogUtil.info("tvMorePrivilege location: x: " + viewLocation[0] + " y: " + viewLocation[1])
        locations.add(ViewLocation(viewLocation[0], viewLocation[1]))

        return ViewLocations(locations)
    }

}
