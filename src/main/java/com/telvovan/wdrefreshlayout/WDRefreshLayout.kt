/*
 * Only the first child moves, through translationY. Intercept and touch handling share downY and
 * dragging, and offset holds the current translation that fraction() and the release animation
 * read. Each release stores a new releaseAnimator, and a new drag cancels it so the finger takes
 * over from the spring-back.
 */
package com.telvovan.wdrefreshlayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * 下拉布局：内容不能再向上滚动时，向下拖动把内容整体下移(最多overScrollHeight)，
 * 拖动中回调onPullingDown，松手后内容回弹，回弹中回调onPullDownReleasing。
 * 纯滚动模式下只回弹，不刷新。
 */
class WDRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var enableRefresh = true
    private var enableLoadmore = true
    private var enableOverScroll = true
    private var enableKeepIView = true
    private var pureScrollMode = false
    private var headerHeight = 0f
    private var maxHeadHeight = 0f
    private var overScrollHeight = 0f
    private var listener: RefreshListenerAdapter? = null
    /**
     * Minimum downward travel before a move counts as a pull, so taps and small jitter still reach
     * the child.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false
    private var offset = 0f
    private var releaseAnimator: ValueAnimator? = null

    fun setEnableRefresh(enable: Boolean) { enableRefresh = enable }

    fun setEnableLoadmore(enable: Boolean) { enableLoadmore = enable }

    fun setEnableOverScroll(enable: Boolean) { enableOverScroll = enable }

    fun setEnableKeepIView(enable: Boolean) { enableKeepIView = enable }

    fun setPureScrollModeOn() { pureScrollMode = true }

    fun setHeaderHeight(height: Int) { headerHeight = height.toFloat() }

    fun setMaxHeadHeight(height: Int) { maxHeadHeight = height.toFloat() }

    fun setOverScrollHeight(height: Int) { overScrollHeight = height.toFloat() }

    fun setOnRefreshListener(listener: RefreshListenerAdapter) { this.listener = listener }

    /**
     * With no child this gives null; content()?.canScrollVertically then yields null rather than
     * false, so canPull fails.
     */
    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * Pulling is allowed only while the content is at its top and cannot scroll further up.
     */
    private fun canPull() = isEnabled && enableRefresh && content()?.canScrollVertically(-1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dragging = false }
            // Intercepts only a downward move past the slop while pulling is allowed, after which
            // events go to onTouchEvent. Upward moves never intercept.
            MotionEvent.ACTION_MOVE -> if (!dragging && ev.y - downY > touchSlop && canPull()) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Claiming DOWN only when pullable lets this layout receive the rest of a gesture that
            // no child took.
            MotionEvent.ACTION_DOWN -> return canPull()
            MotionEvent.ACTION_MOVE -> if (dragging || canPull()) {
                dragging = true
                releaseAnimator?.cancel()
                // The drag limit is the larger of maxHeadHeight and overScrollHeight, or the
                // view's height when neither is above 0.
                val limit = maxOf(maxHeadHeight, overScrollHeight).takeIf { it > 0 } ?: height.toFloat()
                // Content moves at half the finger distance. Example: with limit 150, a 200 px
                // drag gives 100 and a 400 px drag clamps to 150. A drag above the start point
                // clamps to 0.
                moveTo(((event.y - downY) / 2).coerceIn(0f, limit))
                listener?.onPullingDown(this, fraction())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                release()
            }
        }
        // Returning true keeps the rest of the gesture coming here even when no pull has started.
        return true
    }

    private fun fraction(): Float {
        // Example: offset 60 with headerHeight 120 gives 0.5. Without a header height the view
        // height is used, and the result is 0 when that height is also 0.
        val total = if (headerHeight > 0) headerHeight else height.toFloat()
        return if (total > 0) offset / total else 0f
    }

    private fun moveTo(y: Float) {
        offset = y
        content()?.translationY = y
    }

    private fun release() {
        // Animates from the current offset back to 0 over 250 ms, and each frame moves the content
        // and reports the shrinking fraction.
        val animator = ValueAnimator.ofFloat(offset, 0f).also { releaseAnimator = it }
        animator.duration = 250
        animator.addUpdateListener {
            moveTo(it.animatedValue as Float)
            listener?.onPullDownReleasing(this, fraction())
        }
        // The first callback carries the fraction reached at the moment of release.
        listener?.onPullDownReleasing(this, fraction())
        animator.start()
    }
}
