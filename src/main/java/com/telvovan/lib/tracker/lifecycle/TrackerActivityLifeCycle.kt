/*
 * Feeds activity lifecycle events into the shared Tracker and forwards every callback to the
 * wrapped delegate after its own work. Start and stop keep a weak list of started activities: the
 * first start reopens a paused tracker and the last stop deactivates it. Resume marks the app as
 * in foreground, cancels any pending background check and records the page into Tracker's fields.
 * Pause posts a 500 ms check that fires onBecameBackground only if no resume arrived in between.
 * One TrackerFragmentLifeCycle instance is registered on every FragmentActivity so fragments write
 * the same Tracker fields.
 */
package com.telvovan.lib.tracker.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.util.Log
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.layout.setupLayout
import com.telvovan.lib.tracker.utils.isBlacklisted
import com.telvovan.lib.tracker.utils.modeOf
import com.telvovan.lib.tracker.utils.pageNameOf
import com.telvovan.lib.tracker.utils.sessionIdOf
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Activity生命周期回调
 */
class TrackerActivityLifeCycle(callback: Application.ActivityLifecycleCallbacks) : Application.ActivityLifecycleCallbacks {
    /**
     * activity生命周期事件代理
     */
    private var delegate: Application.ActivityLifecycleCallbacks? = callback
    /**
     * activity生命周期事件监听器
     */
    private val listeners = CopyOnWriteArrayList<TrackerActivityLifeCycle.Listener>()
    /**
     * 是否暂停
     */
    private var paused = true
    /**
     * 是否在前台
     */
    private var inForeground = false
    /**
     * 用于延迟判断是否切换至后台
     */
    private val handler = Handler()
    /**
     * 切换至后台的毫秒数
     */
    private val backgroundDelay = 500L
    /**
     * 切换至后台前最近一次执行的任务
     */
    private var pendingBackgroundTask: Runnable? = null
    /**
     *  所有在运行中的页面
     */
    private val startedActivities = ArrayList<WeakReference<Activity>>()
    /**
     * 监听应用中所有fragment的生命周期回调，放入child fragment递归中
     */
    val fragmentLifeCycle = TrackerFragmentLifeCycle()

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            val name = it.javaClass.canonicalName
            // Layout setup is skipped for activities whose canonical class name is blacklisted;
            // fragment registration below still happens for them.
            if (!name.isBlacklisted()) {
                it.setupLayout()
            }

        }

        (activity as? FragmentActivity)?.let {
            // Passing true makes the callbacks recursive, so nested child fragments also reach the
            // same shared fragmentLifeCycle; the matching unregister is in onActivityDestroyed.
            it.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifeCycle, true)
        }
        delegate?.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            Tracker.currentPage = it.pageNameOf()
        }

        // This is checked before this activity is added, so the tracker is opened only when
        // nothing is started, e.g. on the first start after every activity has stopped.
        if (Tracker.instance.isPaused && startedActivities.isEmpty()) {
            Tracker.instance.open()
        }

        activity?.let {
            startedActivities.add(WeakReference(it))
        }

        delegate?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let { it ->
            paused = false
            // The old flag is read before being set, so foreground listeners fire once per
            // background-to-foreground change, not on every resume.
            val wasBackground = !inForeground
            inForeground = true
            if (pendingBackgroundTask != null) {
                // Dropping the check posted by the preceding pause means switching between
                // activities within 500 ms is never reported as going to background.
                handler.removeCallbacks(pendingBackgroundTask)
            }

            // 第一个页面进入前台时执行
            if (wasBackground) {
                Log.e("=======>", "went foreground")
                Tracker.instance.activate()

                listeners.forEach { listener ->
                    try {
                        listener.onBecameForeground(it)
                    } catch (error: Exception) {
                    }
                }
            }

            // Ignored activities still count for foreground detection but are not recorded;
            // return@let leaves only this block, so the delegate is still called.
            if (it is ITrackerIgnore && it.isIgnored) {
                return@let
            }

            trackActivity(it)
        }

        delegate?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity?) {
        paused = true
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask)
        }

        // Both flags are read when the task runs, not when it is posted, so a resume in the 500 ms
        // window sets paused to false and the task does nothing.
        pendingBackgroundTask = Runnable {
            if (inForeground && paused) {
                inForeground = false
                listeners.forEach { listener ->
                    try {
                        listener.onBecameBackground()
                    } catch (error: Exception) {
                    }
                }
            }
        }
        // The Handler was built without a Looper argument, so it runs on the looper of the thread
        // that created this object.
        handler.postDelayed(pendingBackgroundTask, backgroundDelay)

        delegate?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let { activity ->
            startedActivities.firstOrNull { it.get() == activity }?.let {
                startedActivities.remove(it)
            }
        }

        // Once the last started activity stops, the tracker is deactivated and currentPage holds
        // the stopped page's name, or an empty string if the activity is null.
        if (startedActivities.isEmpty()) {
            Log.e("=======>", "went background")
            Tracker.currentPage = activity?.pageNameOf() ?: ""
            Tracker.instance.deactivate()
        }

        delegate?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        delegate?.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        (activity as? FragmentActivity)?.let {
            it.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifeCycle)
        }

        delegate?.onActivityDestroyed(activity)
    }

    /**
     * activity生命周期监听器
     */
    interface Listener {
        /**
         * @param activity 切入前台的页面
         */
        fun onBecameForeground(activity: Activity)

        /**
         * Takes no activity because it is called from the delayed task, not from a particular
         * activity callback.
         */
        fun onBecameBackground()
    }

    /**
     * 记录事件
     * @param activity 当前页面
     */
    private fun trackActivity(activity: Activity) {
        // The canonical class name becomes Tracker.instance.userId, and the next recorded page
        // will take it as its refererName.
        val userId = activity.javaClass.canonicalName
        if (userId.isBlacklisted()) {
            return
        }

        // 前一个页面
        Tracker.lastPage = if (Tracker.currentPage == activity.pageNameOf()) "" else Tracker.currentPage

        // 当前页面来源
        Tracker.instance.refererName = Tracker.instance.userId

        // 当前页面
        Tracker.currentPage = activity.pageNameOf()

        // 以下是页面参数
        Tracker.instance.userId = userId
        // pageId and pageName are cleared for activities; only the fragment tracker fills them
        // with the owning page.
        Tracker.instance.sessionId = activity.sessionIdOf()
        Tracker.instance.pageId = ""
        Tracker.instance.pageName = ""
        Tracker.instance.mode = activity.modeOf()
    }
}
