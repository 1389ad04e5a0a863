/*
 * Hosts the app's main screen, a ViewPager of up to four module fragments kept in step with a
 * bottom RadioGroup. initViews runs the startup sequence: it loads the URL config once, binds the
 * push alias and the customer-service user, then chooses between the lead dialog, a name query or
 * the activity popup. The presenter reports back through the IMainView callbacks. RxBus events
 * decide when the activity popup is queried after a login bind or after the lead dialog closes. A
 * double back press within two seconds exits the app.
 */
package com.telvovan.blackcard.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.widget.RadioGroup
import com.igexin.sdk.PushManager
import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import com.telvovan.blackcard.R
import com.telvovan.blackcard.contract.IMainContract
import com.telvovan.blackcard.contract.presenter.MainPresenterImpl
import com.telvovan.blackcard.model.PopUpWindowVO
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.blackcard.ui.dialog.ActivityDialog
import com.telvovan.blackcard.ui.dialog.LeadDialog
import com.telvovan.blackcard.ui.dialog.LeadDissEvent
import com.telvovan.blackcard.utils.QiyuConfigUtils
import com.telvovan.componentservice.BlackService
import com.telvovan.componentservice.ThirdService
import com.telvovan.componentservice.UserService
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BaseFragmentAdapter
import com.telvovan.libcore.model.BindAnimFinishEvent
import com.telvovan.libcore.model.LoginBindSuccessEvent
import com.telvovan.libcore.model.PersonInfo
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.ShowNewMsgTipEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.CordovaUtil
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.updateapp.UpdateAppManager
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 主页面
 */
@RouteNode(path = "/main", desc = "主页面")
class MainActivity : AppBaseActivity<MainPresenterImpl>(), ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, IMainContract.IMainView {

    /**
     * Set only in initFragments. Stays null when BlackService is not registered with the Router.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    /** 黑卡页面 */
    var blackFragment: Fragment? = null
        private set

    /** 我的页面 */
    var mineFragment: Fragment? = null
        private set


    /**  登录绑定成功标志，绑定动画结束后延迟1秒执行查询活动弹窗接口 */
    var isLoginBindPending: Boolean = false

    /** 退出应用标志，首次进入应用为true 第一次点击退出应用后为false 2秒后重新设为true */
    private var exitArmed: Boolean = true

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun setEventListener() {
    }

    override fun createPresenter(): MainPresenterImpl = newPresenter()

    protected fun newPresenter(): MainPresenterImpl = MainPresenterImpl(this)

    /**
     * Fragments must exist before handleTargetIntent, because switching tabs needs the ViewPager
     * adapter in place.
     */
    override fun initViews(saveInstanceState: Bundle?) {

        //初始化cordova设置
        initCordova()
        //查询url
        if (QueryUrlDataBean.queryUrlDataBean == null) {
            // The response is stored in a static field, so later launches in the same process skip
            // this request.
            RetrofitUtils.createService(IMainModuleServerApi::class.java)
                    .queryUrl().compose(LifyCyclerTransformer(this))
                    .map { t -> t.data }.subscribeWithListener(context, {
                setOnNextAction { t ->
                    QueryUrlDataBean.queryUrlDataBean = t
                }
            })
        }


        //初始化fragment
        initFragments()
        // A link or push may name a tab on a cold start too, not only through onNewIntent.
        handleTargetIntent(intent)

        //查询是否有新消息
        presenter.checkHasNesMsg()

        // Closes every other tracked activity, so this screen becomes the app's root.
        ActivityLifeManager.getInstance().finishAllExceptTop()

        //查询更新信息
        checkAppUpdate()

        //获取用户id
        val userId = SpfUtils.getInstance(this).getString("user_id", "")
        //初始化cid和userid的绑定
        try {
            // The flag is set only after a successful bind with a non-empty id, so an empty id
            // leaves it false and the bind is retried on the next launch.
            val isBind = SpfUtils.getInstance(this).getBoolean("is_alias_bind", false)
            if (!isBind) {
                if (!userId.isEmpty()) {
                    PushManager.getInstance().bindAlias(applicationContext, userId)
                    SpfUtils.getInstance(context).put("is_alias_bind", true)
                }
            }
        } catch (e: Exception) {
            LogUtil.info("userid exception")
        }

        // With no stored id, the id is requested instead. getUserIdSuccess then stores it and
        // performs the customer-service login.
        if (userId.isNullOrEmpty()) {
            presenter.queryUesrId()
        } else {
            //初始化login
            loginUnicorn(userId)
        }

        //首次进入应用获取标记信息，是否弹出引导弹窗，默认为true
        val isNeedShowLead = SpfUtils.getInstance(this).getBoolean("is_need_show_lead", true)
        // When this is true and no name is stored, the name query is skipped and the lead dialog
        // opens directly.
        val showLead = SpfKey.isLoginAsRegist(this)
        //首次进入根据isNeedShowLead判断引导弹窗逻辑
        if (isNeedShowLead) {
            // An empty stored name combined with showLead false triggers queryNameMobile. Its
            // callback getNameMobile also ends in showLeadDialog, so the lead dialog appears on
            // either path.
            val isQueryNameMobile = SpfUtils.getInstance(this).getString("user_name", "")
            //如果姓名为空，请求姓名和手机号
            if (isQueryNameMobile.isEmpty() && !showLead) {
                //请求姓名和手机号
                presenter.queryNameMobile()
            } else {

                //显示引导弹窗
                showLeadDialog()
            }

        } else {
            //不显示引导弹窗，调用查询活动弹窗接口，之后弹窗应该如何显示在查询活动弹窗接口成功后处理
            presenter.queryLastActivity()
        }

        // 登录绑定成功事件
        addSubscription(RxBus.getDefault().toObserverable(LoginBindSuccessEvent::class.java).subscribe {
            // Only records the bind. The popup query waits until the bind animation ends.
            isLoginBindPending = true
        })

        // 个人信息更新事件
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoUpdateEvent::class.java).subscribe {
            if (it != null) {
                //判断头像是否为空，更新客服系统头像
                val headPic = it.headPic
                // The customer-service avatar is updated only when a non-empty picture is
                // provided.
                if (null != headPic && headPic.isNotEmpty()) {
                    Unicorn.updateOptions(QiyuConfigUtils.getOptions(context, it.headPic))
                }
            }
        })

        // Each bind gets exactly one popup query, because the flag is cleared before the delayed
        // call. Animation events with no pending bind are ignored.
        addSubscription(RxBus.getDefault().toObserverable(BindAnimFinishEvent::class.java).subscribe {
            //首页绑定动画结束后，查询最新活动，如果未执行登录绑定，不进行查询操作
            if (isLoginBindPending) {
                isLoginBindPending = false
                // Posting on vpMain runs the query on the main thread one second (1000 ms) later.
                vpMain.postDelayed({
                    presenter.queryLastActivity()
                }, 1000L)
            }
        })
    }

    override fun getUserIdSuccess(userId: String?) {
        //存储userId
        SpfUtils.getInstance(this).put("user_id", userId)
        //客服系统登陆
        loginUnicorn(userId)
    }

    /**
     * 客服系统登陆
     * @param userId
     */
    fun loginUnicorn(userId: String?) {
        // Failures here are only logged and do not stop startup.
        try {
            val ysfUserInfo = YSFUserInfo()
            ysfUserInfo.userId = userId
            Unicorn.setUserInfo(ysfUserInfo)
        } catch (e: Exception) {
            LogUtil.info("loginUnicorn exception")
        }

    }

    /**
     * 初始化cordova
     */
    private fun initCordova() {
        CordovaUtil.initCordova(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Covers links or pushes that arrive while this activity already exists.
        intent?.let { handleTargetIntent(intent) }
    }

    private fun handleTargetIntent(intent: Intent) {
        try {
            val target = intent.getStringExtra("target")
            if (!target.isNullOrEmpty()) {
                if (target.startsWith("tab://")) {
                    val show = target.substring(6).toInt()
                    if (show < 0 || show > 3) {
                        return
                    }
                    // Jumps without animation. onPageSelected then moves the radio check to match.
                    vpMain.setCurrentItem(show, false)
                }
            }
        } catch (e: Exception) {
            LogUtil.info("checkTarget exception")
        }
    }

    /**
     * 初始化fragment
     */
    private fun initFragments() {
        // Pages take their positions in the order they are added. If a service is missing, every
        // later page shifts down one index, while checkTab and switchToTabById assume the full
        // four-page order.
        val fragments = ArrayList<Fragment>()
        if (null != Router.getInstance().getService(BlackService::class.java.simpleName)) {
            blackFragment = (Router.getInstance().getService(BlackService::class.java.simpleName) as BlackService).getBlackFragment()
            // A blank Fragment stands in when the service returns null, so the page count stays
            // unchanged.
            fragments.add(blackFragment ?: Fragment())
        }
        if (null != Router.getInstance().getService(ThirdService::class.java.simpleName)) {
            fragments.add((Router.getInstance().getService(ThirdService::class.java.simpleName) as ThirdService).getFeaturedFragment())
        }

        if (null != Router.getInstance().getService(UserService::class.java.simpleName)) {
            val userService = Router.getInstance().getService(UserService::class.java.simpleName) as UserService
            val privilegeFragment = userService.getPrivilegeCaseFragment()
            mineFragment = userService.getMineFragment()
            // The privilege page is added before the mine page, giving positions 2 and 3 when all
            // services are present.
            fragments.add(privilegeFragment)
            fragments.add(mineFragment ?: Fragment())
        }

        vpMain.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, null)
        // A limit of 4 keeps every page alive when switching tabs, so none is recreated.
        vpMain.offscreenPageLimit = 4
        vpMain.setPagingEnabled(false)
        rgMain.setOnCheckedChangeListener(this)
        vpMain.addOnPageChangeListener(this)
    }

    /**
     * Page changes flow into checkTab, which checks a radio button. That check fires
     * onCheckedChanged, which calls setCurrentItem on the same page. The loop ends because
     * RadioGroup.check on the already-checked id does nothing.
     */
    override fun onPageSelected(position: Int) {
        checkTab(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        switchToTabById(checkedId)
    }

    /**
     * Indexes outside 0..3 leave the radio selection unchanged.
     */
    fun checkTab(target: Int) {
        when (target) {
            0 -> rgMain.check(R.id.rbBlackCard)
            1 -> rgMain.check(R.id.rbFeatured)
            2 -> rgMain.check(R.id.rbPrivilegeCase)
            3 -> rgMain.check(R.id.rbMine)
        }
    }

    /**
     * Ids that are not one of the four tab buttons are ignored.
     */
    private fun switchToTabById(checkedId: Int) {
        when (checkedId) {
            R.id.rbBlackCard -> {
                vpMain.setCurrentItem(0)
            }
            R.id.rbFeatured -> {
                vpMain.setCurrentItem(1)
            }
            R.id.rbPrivilegeCase -> {
                vpMain.setCurrentItem(2)
            }
            R.id.rbMine -> {
                vpMain.setCurrentItem(3)
            }
        }
    }


    /**
     * Forwards the presenter's result over RxBus so that subscribers can show or hide the
     * new-message tip.
     */
    override fun isNeedShowNewMsgTip(needShow: Boolean) {
        RxBus.getDefault().post(ShowNewMsgTipEvent(needShow))


    }

    /** 重写返回键事件，拦截物理按键，重写返回事件 */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The first press shows a toast and disarms for two seconds. A second press inside
                // that window exits the app. Both branches return true to consume the key.
                if (exitArmed) { //判断是否需要退出

                    //第一次点击，弹出toast
                    showToast("再按一次退出应用")
                    //设置第一次点击退出应用标志为false
                    exitArmed = false
                    //设置计时器，2秒钟后将标志重新设为true，在两秒钟内再次点击退出应用，就进行退出应用操作
                    addSubscription(Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe({
                                // The timer runs on the main thread, so the flag is only touched
                                // there.
                                exitArmed = true
                            }))
                    return true
                } else {
                    //关闭客服系统
                    Unicorn.logout()
                    //关闭整个应用
                    ActivityLifeManager.getInstance().finishAll()
                    // Logs out of customer service first, then finishes every tracked activity.
                    return true
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 检查并执行APP更新
     */
    fun checkAppUpdate() {
        // Values passed to UpdateAppManager to identify the app and its version-check endpoint.
        val APP_NAME = "your_app_key"
        val APP_VERSION_URL = "https://mmp.update-host.example/mmp/checkVersion"
        UpdateAppManager.Builder()
                .setActivity(this@MainActivity)
                .setUpdateUrl(APP_VERSION_URL)
                .setAppName(APP_NAME)
                .build()
                .update()
    }


    /**
     * A null result, or one with needPopUp false, shows nothing.
     */
    override fun queryLastActivitySuccess(popUpWindowVO: PopUpWindowVO?) {
        //activityData不为空且needPopUp为true，显示活动弹窗
        if (popUpWindowVO != null && popUpWindowVO.needPopUp) {
            // The VO is passed under the key "activityData" as a Serializable argument, which
            // ActivityDialog reads.
            var activityDialog = ActivityDialog()
            val activityData = Bundle()
            activityData.putSerializable("activityData", popUpWindowVO)
            activityDialog.arguments = activityData
            activityDialog.show(supportFragmentManager, "activityDialog")


        }
    }

    override fun getNameMobile(personInfo: PersonInfo) {

        // Caching the name means the next launch skips the name query and goes straight to
        // showLeadDialog.
        if (!personInfo.userName.isNullOrEmpty()) {
            SpfUtils.getInstance(this).put("user_name", personInfo.userName)
        }
        //显示引导弹窗
        showLeadDialog()
    }

    /**
     * 显示引导弹窗
     */
    fun showLeadDialog() {
        // The customer icon stays hidden while the dialog is open and is shown again in the
        // dismissal handler below.
        hideCustomerIcon()
        isNeedHideCustom = true
        var leadDialog = LeadDialog()
        leadDialog.show(supportFragmentManager, "leadDialog")
        // Back press and outside touches cannot close the dialog, so it ends only through its own
        // dismissal event.
        leadDialog.isCancelable = false

        // Every call adds a new subscription. Each LeadDissEvent then queries the activity popup
        // and restores the customer icon.
        addSubscription(RxBus.getDefault().toObserverable(LeadDissEvent::class.java).subscribe {

            //调用查询活动弹窗接口
            presenter.queryLastActivity()
            isNeedHideCustom = false
            showCustomerIcon()
        })

    }


}
