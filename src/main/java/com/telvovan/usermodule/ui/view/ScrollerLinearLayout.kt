/*
 * A FrameLayout whose content can be dragged and then springs back when released.
 * onInterceptTouchEvent records the down position and claims the gesture once a downward pull
 * passes the paging touch slop. onTouchEvent then scrolls by each move delta while the accumulated
 * distance stays within mMaxDistance. On up or cancel, a Scroller animates scrollY back to 0, and
 * computeScroll applies each animation step.
 */
package com.telvovan.usermodule.ui.view

import android.content.Context
import android.support.v4.view.ViewConfigurationCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller

import com.telvovan.libcore.utils.LogUtil

class ScrollerLinearLayout : FrameLayout {

    constructor(context: Context) : super(context) { initScroller(null) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initScroller(attrs) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initScroller(attrs) }

    var mScroller: Scroller? = null

    /**
     * Paging touch slop in pixels, read from the platform configuration in initScroller.
     */
    var mTouchSlop: Int? = 0

    var mYDown: Float? =0.0f
    var mYMove: Float? =0.0f
    /**
     * Last y position applied. Each move scrolls by the difference from this value, so it is
     * updated after every move.
     */
    var mYLastMove: Float? =0.0f

    /**
     * Running sum of the applied deltas, which is negative while pulled down; it is reset to 0 on
     * release.
     */
    var mScrollDistance:Float=0.0f

    /**
     * Bound on the absolute value of mScrollDistance. A value of 0 or less turns off both
     * interception and scrolling.
     */
    var mMaxDistance:Float=Float.MAX_VALUE

    var scrollTop = false

    fun initScroller(attrs:AttributeSet?){
        mScroller= Scroller(context)
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mYDown=ev?.rawY
                mYLastMove = mYDown
            }

            MotionEvent.ACTION_MOVE -> {
                mYMove = ev?.rawY
                // Positive for a downward drag: a down at 100 and a move at 130 gives 30.
                var scrolledY = (mYMove?:0.0f) - (mYDown?:0.0f)
                mYLastMove = mYMove
                // Take over the gesture once a downward drag exceeds the touch slop
                if (mMaxDistance>0 && scrolledY>(mTouchSlop?:0)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                LogUtil.info("ScrollerLinearLayout mScrollDistance: ${mScrollDistance?:0.0f}")
                LogUtil.info("ScrollerLinearLayout mMaxDistance: $mMaxDistance")

                // The bound is checked before the new delta is added, so the last accepted move
                // can overshoot mMaxDistance by one step.
                if(mMaxDistance>0 && Math.abs(mScrollDistance?:0f)<=mMaxDistance){
                    mYMove = event?.rawY
                    // A finger moving down from 130 to 150 gives -20, and scrollBy(0, -20) shows
                    // the content 20px lower.
                    var scrolledY = (mYLastMove?:0.0f) - (mYMove?:0.0f)
                    LogUtil.info("ScrollerLinearLayout scrolledY: $scrolledY")
                    mScrollDistance+=scrolledY
                    LogUtil.info("ScrollerLinearLayout mScrollDistance: $mScrollDistance")
                    // toInt truncates fractional deltas, so scrollY can differ slightly from
                    // mScrollDistance.
                    scrollBy(0,scrolledY.toInt())
                    mYLastMove = mYMove
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Animate back to the original position on release or cancel
                mScroller?.startScroll(0, scrollY, 0, 0-scrollY)
                mScrollDistance=0f
                this.invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()
        // The check is true while the animation is still running, and invalidate schedules the
        // next frame, which calls computeScroll again.
        if (mScroller?.computeScrollOffset() == true) {
            scrollTo(mScroller?.currX?:0, mScroller?.currY?:0)
            this.invalidate()
        }
    }
}
