/*
 * Records fragment page views into the same Tracker fields that the activity callbacks use. It
 * keeps a weak list of resumed fragments and a weak map marking fragments already recorded, so
 * each fragment is recorded at most once until it is hidden or paused. A fragment is recorded on
 * resume when it and all its ancestors are visible, it is not ignored and it is not a
 * DialogFragment. When a fragment turns visible, its visible resumed descendants are recorded
 * instead, or the fragment itself if there are none.
 */
package com.telvovan.lib.tracker.lifecycle

import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.utils.isBlacklisted
import com.telvovan.lib.tracker.utils.modeOf
import com.telvovan.lib.tracker.utils.pageNameOf
import com.telvovan.lib.tracker.utils.sessionIdOf
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Fragment生命周期回调
 */
open class TrackerFragmentLifeCycle : FragmentManager.FragmentLifecycleCallbacks(), ITrackerFragmentVisible {
    /**
     * 全部运行中的fragment页面
     */
    private val resumedFragments = ArrayList<WeakReference<Fragment>>()

    /**
     * 记录已输出过的fragment
     */
    private val trackedFragments = WeakHashMap<Fragment, Boolean>()

    override fun onFragmentResumed(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment != null) {
            // Every resumed fragment is listed, even one that is not recorded now, so that
            // collectVisibleFragments can find it when an ancestor later becomes visible.
            resumedFragments.add(WeakReference(fragment))
        }

        if (fragment != null && isParentVisible(fragment) && !fragment.isTrackingIgnored() && fragment.isUserVisible() && fragment !is DialogFragment) {
            // 不可见、被忽略的Fragment及DialogFragment不记录
            trackFragment(fragment)
        }
    }

    /**
     * Becoming visible records the visible descendants. Becoming invisible clears the recorded
     * mark, so the next show records the fragment again.
     */
    override fun onFragmentVisibilityChanged(visible: Boolean, fragment: Fragment?) {
        if (visible) {
            fragment?.let {
                collectVisibleFragments(it).forEach {
                    trackFragment(it)
                }
            }
        } else {
            trackedFragments.remove(fragment)
        }
    }

    override fun onFragmentPaused(fragmentManager: FragmentManager, fragment: Fragment) {
        resumedFragments.firstOrNull { it.get() == fragment }?.let {
            resumedFragments.remove(it)
        }

        // Clearing the mark lets the next resume of the same fragment be recorded again.
        trackedFragments.remove(fragment)
    }

    /**
     * fragment 统计打点
     * <p>
     * 如果此fragment已被记录过，则忽略
     */
    private fun trackFragment(fragment: Fragment) {
        // Repeated resume or visibility events for a fragment that is still marked are ignored.
        if (trackedFragments[fragment] == true) {
            // 重复记录的不处理
            return
        }

        val userId = fragment.javaClass.canonicalName
        if (userId.isBlacklisted()) {
            return
        }

        val name = fragment.pageNameOf()

        // Unlike the activity path, lastPage always takes the previous currentPage, even when it
        // equals this page.
        Tracker.lastPage = Tracker.currentPage

        Tracker.instance.refererName = Tracker.instance.userId
        Tracker.currentPage = name

        Tracker.instance.userId = userId
        Tracker.instance.sessionId = fragment.sessionIdOf()
        var activityCanonicalName = ""
        // The parent fragment is preferred and the hosting activity is the fallback; each let also
        // stores the owner's canonical class name, so for nested fragments pageName names the
        // parent fragment, not the activity.
        val pageName = fragment.parentFragment?.let {
            activityCanonicalName = it.javaClass.canonicalName
            it
        }?.pageNameOf()
                ?: fragment.activity?.let {
                    activityCanonicalName = it.javaClass.canonicalName
                    it
                }?.pageNameOf() ?: ""
        // pageId receives the owner's page name, and pageName receives the owner's class name.
        Tracker.instance.pageId = pageName
        Tracker.instance.pageName = activityCanonicalName
        Tracker.instance.mode = fragment.modeOf()
        trackedFragments[fragment] = true
    }

    private fun collectVisibleFragments(fragment: Fragment): List<Fragment> {
        val result = mutableListOf<Fragment>()
        // Keeps resumed fragments that are not ignored, are descendants of the given fragment, and
        // are visible along with every ancestor.
        resumedFragments
                .filterNot {
                    (it.get() as? ITrackerIgnore)?.isIgnored ?: false
                }
                .filter {
                    it.get()?.hasAncestor(fragment) ?: false
                }
                .filter {
                    it.get()?.let {
                        !it.isHidden && it.isUserVisible() && isParentVisible(it)
                    } ?: false
                }
                .forEach {
                    it.get()?.let {
                        result.add(it)
                    }
                }
        // If no descendant qualifies, the fragment itself is recorded unless it is ignored.
        if (result.isEmpty() && !fragment.isTrackingIgnored()) {
            result.add(fragment)
        }
        return result
    }

    /**
     * fragment是否可见
     */
    private fun Fragment.isUserVisible(): Boolean {
        // Both conditions are needed: isHidden covers show/hide transactions and userVisibleHint
        // covers pager-style visibility.
        return !this.isHidden && this.userVisibleHint
    }

    /**
     * 所有父fragment是否可见，递归处理
     */
    private fun isParentVisible(fragment: Fragment): Boolean {
        val parentFragment = fragment.parentFragment
        return when {
            parentFragment == null -> true
            // Only the direct parent is tested here and the recursion climbs upward, so a hidden
            // grandparent makes the whole chain invisible.
            parentFragment?.isHidden ?: false || !(parentFragment?.userVisibleHint ?: false) -> false
            else -> isParentVisible(parentFragment!!)
        }
    }

    private fun Fragment.isTrackingIgnored(): Boolean = (this as? ITrackerIgnore)?.isIgnored ?: false

    /**
     * Follows the parentFragment chain upward, so a fragment is never its own ancestor, and a
     * top-level fragment has none.
     */
    private fun Fragment.hasAncestor(fragment: Fragment?): Boolean {
        val parentFragment = this.parentFragment
        return when {
            parentFragment == null -> false
            parentFragment == fragment -> true
            else -> parentFragment.hasAncestor(fragment)
        }
    }
}
