/*
 * Singleton that holds the tracking configuration (project, channel, app key, endpoint),
 * per-session page state and global properties, and turns app calls into named TrackerEvent
 * objects handed to sendEvent. init has to run first: it sets up TrackerSpfUtils, stores the
 * context, fills a default channel and registers activity lifecycle callbacks, which gives the
 * fragment visibility notifications a target. Several methods return early when mode is DISABLE,
 * while others, such as trackPipeEnter, activate and the click methods, do not check it. open and
 * deactivate bracket a session: each sends its pipe event only after init and sets isPaused.
 */
package com.telvovan.lib.tracker

import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import com.telvovan.lib.tracker.lifecycle.ITrackerContext
import com.telvovan.lib.tracker.lifecycle.SimpleActivityLifecycleCallbacks
import com.telvovan.lib.tracker.lifecycle.TrackerActivityLifeCycle
import com.telvovan.lib.tracker.model.TrackerEvent
import com.telvovan.lib.tracker.model.TrackerMode
import com.telvovan.lib.tracker.utils.TrackerSpfUtils
import com.telvovan.lib.tracker.utils.clearUserId
import com.telvovan.lib.tracker.utils.defaultChannel
import com.telvovan.lib.tracker.utils.buildViewParams
import com.telvovan.lib.tracker.utils.findClickView
import com.telvovan.lib.tracker.utils.initBuildIn
import com.telvovan.lib.tracker.utils.saveUserId
import com.telvovan.lib.tracker.utils.sendEvent
import com.telvovan.lib.tracker.utils.viewPath
import java.util.WeakHashMap

/**
 * 数据埋点
 */
object Tracker {
    /**
     * Exposed as a static field, so Java code can reach the singleton as Tracker.instance.
     */
    @JvmField
    val instance = this

    /**
     * Assigned only by init when not disabled; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trackContext: ITrackerContext
    @JvmField
    var channel: String? = null
    @JvmField
    var appKey = ""

    /**
     * 请求地址和参数配置
     */
    val baseUrl: String? = "https://tracker.example"
    val reportPath: String? = "/receive_data/v1/action/UtmCustomAction"
    @JvmField
    var projectName: String? = null

    /**
     * 用户ID
     */
    @JvmField
    var userId = ""

    /**
     * 本地访客ID
     */
    val visitorId: String
        get() = TrackerSpfUtils.getInstance().get("vid", "")

    var sessionId: String = ""
    var currentPage: String = ""
    var pageId: String = ""
    var pageName: String = ""
    @JvmField
    var refererName: String = ""
    var lastPage = ""

    /**
     * 全局自定义属性
     */
    val globalParams = HashMap<String, Any>()

    /**
     * Weak keys mean an entry does not keep its View alive; the entry drops once the View is
     * collected.
     */
    val viewParams = WeakHashMap<View, Map<String, Any>>()

    var mode = TrackerMode.RELEASE

    /**
     * Written only by deactivate (true) and open (false).
     */
    var isPaused = false
        private set
    val isUploadEnabled = true

    val timeoutMillis = 3000L

    /**
     * Becomes true only at the end of a non-disabled init, and gates the pipe events in open and
     * deactivate.
     */
    private var initialized = false

    /**
     * Lifecycle
     */
    private var activityLifeCycle: TrackerActivityLifeCycle? = null

    /**
     * 诊断的log
     */
    private var debugMode = true

    /**
     * Autotrack
     */
    private var autoTrack = true

    /**
     * Epoch milliseconds of the latest open call, recorded even before init.
     */
    private var lastOpenTime: Long = 0

    fun setProjectName(projectName: String) {
        if (!isDisabled()) {
            this.projectName = projectName
        }
    }

    fun setTrackerMode(mode: TrackerMode) {
        this.mode = mode
    }

    /**
     * 设置渠道号
     */
    fun setChannel(channel: String?) {
        if (isDisabled()) return
        this.channel = channel
    }

    private fun isDisabled(): Boolean {
        return mode == TrackerMode.DISABLE
    }

    /**
     * 登录
     */
    fun trackLogin(userId: String, params: Map<String, Any>?) {
        if (isDisabled()) return
        // The user id is saved while the event is built, before sendEvent runs.
        TrackerEvent("user.login").apply {
            saveUserId(userId)
            addProperties(params)
        }.also { sendEvent(it) }
    }

    /**
     * 退出登录
     */
    fun trackLogout(userId: String, params: Map<String, Any>?) {
        if (isDisabled()) return
        // 未调用init()时抛出异常
        trackContext
        // The read above throws first, so an uninitialized tracker neither clears the user id nor
        // sends the logout event.
        TrackerEvent("user.logout").apply {
            clearUserId(userId)
            addProperties(params)
        }.also { sendEvent(it) }
    }

    /**
     * Keeps the user id (sent as vid with every event) without a login event; the params join
     * the global properties.
     */
    fun setUserId(userId: String, params: Map<String, Any>?) {
        if (isDisabled()) return
        saveUserId(userId)
        // Later values overwrite global keys of the same name. Null params leave the globals
        // unchanged.
        params?.let { globalParams.putAll(it) }
    }

    /**
     * 业务事件自定义上报
     */
    fun trackEvent(name: String, params: Map<String, Any>?) {
        if (isDisabled()) return
        TrackerEvent(name).apply {
            addProperties(params)
        }.also { sendEvent(it) }
    }

    /**
     * Fragment隐藏状态变化事件通知，配合onHiddenChanged(boolean)使用
     *
     * @param hidden true表示Fragment被隐藏
     */
    fun notifyFragmentHidden(fragment: Fragment, hidden: Boolean) {
        // The hidden flag is inverted into a visible flag. The safe calls make this a no-op when
        // init has not registered the lifecycle.
        activityLifeCycle?.fragmentLifeCycle?.onFragmentVisibilityChanged(!hidden, fragment)
    }

    /**
     * setUserVisibleHint()事件通知
     *
     * @param visible true通知当前Fragment对用户可视化
     */
    fun notifyFragmentVisible(fragment: Fragment, visible: Boolean) {
        activityLifeCycle?.fragmentLifeCycle?.onFragmentVisibilityChanged(visible, fragment)
    }

    /**
     * 开始进入流程事件
     *
     * @param params 自定义属性
     */
    fun trackPipeEnter(params: Map<String, Any>?) {
        TrackerEvent("pipe.enter").apply {
            addProperties(params)
        }.also { sendEvent(it) }
    }

    /**
     * 点击事件上报
     */
    fun trackClick(view: View, ev: MotionEvent, time: Long) {
        val builderMap = view.buildViewParams(ev)
        // The view params can veto the click, and then no event is sent.
        if (builderMap["ignoreClick"] == true) {
            return
        }
        var viewPath: String? = view.viewPath()
        val rootView = view.rootView
        val clickView = rootView.findClickView(ev)
        // Path choice: a non-empty label wins; otherwise viewPath() is used, falling back to the
        // click view's viewTree when that is null. With no click view at the touch point, no path
        // is added.
        if (clickView != null) {
            if (clickView.label.isNullOrEmpty()) {
                (builderMap as HashMap<String, Any>)["path"] = viewPath ?: clickView.viewTree
            } else {
                (builderMap as HashMap<String, Any>)["path"] = clickView.label
            }
        }
        TrackerEvent("event.click").apply {
            // Uses the caller's timestamp rather than the time the event object is created.
            this.time = time
            addProperties(builderMap)
        }.also { sendEvent(it) }
    }

    /**
     * 列表点击
     */
    fun trackItemClick(
        adapterView: AdapterView<*>,
        view: View,
        position: Int,
        id: Long,
        ev: MotionEvent,
        time: Long
    ) {
        // Unlike trackClick, this neither honours ignoreClick nor adds a path.
        val map: Map<String, Any> = view.buildViewParams(ev)
        TrackerEvent("event.click").apply {
            this.time = time
            addProperties(map)
        }.also { sendEvent(it) }
    }

    /**
     * 页面失活
     */
    fun deactivate() {
        if (initialized) {
            TrackerEvent("pipe.deactive")
                .apply { addProperties(HashMap()) }
                .also { sendEvent(it, true) }
        }
        // Cleared even when not initialized. globalParams, channel and the stored visitor id are
        // left as they are.
        sessionId = ""
        userId = ""
        pageId = ""
        pageName = ""
        lastPage = ""
        refererName = ""
        // Paused until the next start opens the app again (open() sends pipe.open).
        isPaused = true
    }

    /**
     * 唤起App
     */
    fun open() {
        this.lastOpenTime = System.currentTimeMillis()
        if (initialized) {
            TrackerEvent("pipe.open")
                .apply { addProperties(HashMap()) }
                .also { sendEvent(it, background = true) }
        }
        isPaused = false
    }

    /**
     * 激活事件
     */
    fun activate() {
        // Sent without properties and without checking initialized or the disabled mode.
        TrackerEvent("pipe.active").also {
            sendEvent(it, background = true)
        }
    }

    /**
     * 初始化
     */
    fun init(context: ITrackerContext) {
        // Runs before the disabled check, so the preferences store (and visitorId) is available
        // even in DISABLE mode.
        TrackerSpfUtils.init(context.applicationContext)
        if (isDisabled()) return
        trackContext = context
        initBuildIn(context.applicationContext)
        // Example: setChannel("x") before init keeps "x"; with no earlier call, defaultChannel
        // supplies the value.
        channel = channel ?: defaultChannel(context.applicationContext)
        activityLifeCycle = TrackerActivityLifeCycle(SimpleActivityLifecycleCallbacks())
        context.registerActivityLifecycleCallbacks(activityLifeCycle!!)
        // Set last, so if an earlier step throws, open and deactivate keep skipping their events.
        initialized = true
    }
}
