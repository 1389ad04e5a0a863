/*
 * Turns upward finger drags into callbacks while a caller-set isScrollTop flag is on.
 * onInterceptTouchEvent records the down position and, with the flag set, claims move events so
 * onTouchEvent receives them. Each move then reports the upward distance since the previous move
 * to ScrollUpListener.onUp. Up or cancel fires onUpEnd and clears the flag, so setScrollTop(true)
 * must be called again for each gesture. computeScroll follows mScroller's offsets while it is
 * still animating.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.support.v4.view.ViewConfigurationCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.Scroller

class ScrollerLinearLayout : LinearLayout {
    var mScrollDistance = 0f
    var mMaxDistance = Float.MAX_VALUE

    var mYDown: Float? = 0f
    var mYMove: Float? = 0f
    var mYLastMove: Float? = 0f
    var mScroller: Scroller? = null
    private var isScrollTop = false
    var mTouchSlop: Int? = 0
    private var scrollUpListener: ScrollUpListener? = null


    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    fun setScrollTop(scrollTop: Boolean) { isScrollTop = scrollTop }

    fun setScrollUpListener(listener: ScrollUpListener?) { scrollUpListener = listener }

    fun initView(attrs: AttributeSet?) {
        mScroller = Scroller(context)
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context))
    }

    /**
     * Down is recorded here rather than in onTouchEvent, so mYLastMove starts at the touch point
     * and the first move delta is measured from there.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mYDown = ev.rawY
                mYLastMove = mYDown
            }
            MotionEvent.ACTION_MOVE ->
                if (isScrollTop) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isScrollTop) {
                    // Keeps the parent from taking the gesture over partway through the drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    mYMove = event.rawY
                    // rawY shrinks as the finger moves up, so last minus current is positive for
                    // upward travel: from 500 to 480 gives 20. Downward moves are not reported but
                    // still update mYLastMove.
                    val scrolledY: Float = (mYLastMove ?: 0f) - (mYMove ?: 0f)
                    if (scrolledY > 0) {
                        scrollUpListener?.onUp(scrolledY)
                    }
                    mYLastMove = mYMove
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isScrollTop) {
                    scrollUpListener?.onUpEnd()
                    mScrollDistance = 0f
                    invalidate()
                    isScrollTop = false
                }
            }
        }
        return super.onTouchEvent(event)
    }


    override fun computeScroll() {
        super.computeScroll()
        if (mScroller?.computeScrollOffset() == true) {
            scrollTo(mScroller?.currX ?: 0, mScroller?.currY ?: 0)
            invalidate()
        }
    }

    public interface ScrollUpListener {
        fun onUp(scrolledY: Float)
        fun onUpEnd()
    }
}
