/*
 * Lets the user drag a child around inside this LinearLayout with ViewDragHelper. The helper's
 * callback captures any child and clamps it to the layout's bounds. Touches reach the helper
 * through onInterceptTouchEvent and onTouchEvent, and the latter feeds it only when the touch
 * falls on the child at index 0.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.graphics.RectF
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

class DragView : LinearLayout {

    var dragHelper: ViewDragHelper? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        this.setOnClickListener {
            initClick()
        }
        // setOnClickListener makes the view clickable, so this line must follow it to turn that
        // off again.
        this.isClickable = false
        dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(view: View, i: Int): Boolean {
                return true
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {

                var mLeft = left
                // Keeps the child's left edge between 0 and width minus child width; unlike the
                // top bound, side padding is not applied.
                if (left > width - child.measuredWidth) {
                    mLeft = width - child.measuredWidth
                } else if (left < 0) {
                    mLeft = 0
                }
                return mLeft
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {

                val topBound = paddingTop
                val bottomBound = height - child.measuredHeight
                // Keeps top between paddingTop and height minus child height; if the child is
                // taller than that range, the result is the bottom bound.
                return Math.min(Math.max(top, topBound), bottomBound)
            }
        })
    }

    private fun initClick() {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper?.shouldInterceptTouchEvent(ev) ?:
        super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        // Expects a child at index 0; raw screen coordinates are used because
        // calcViewScreenLocation reports screen positions.
        val childView = getChildAt(0)
        val isHandling = calcViewScreenLocation(childView).contains(x, y)
        if (isHandling) {
            dragHelper?.processTouchEvent(event)
        } else {
            return super.onTouchEvent(event)
        }
        // Touches on the child are consumed so the rest of the gesture keeps reaching the helper.
        return isHandling
    }

    fun calcViewScreenLocation(view: View): RectF {
        val location = IntArray(2)
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location)
        return RectF(location[0].toFloat(), location[1].toFloat(), location[0].toFloat() + view.width,
                location[1].toFloat() + view.height)
    }

}
