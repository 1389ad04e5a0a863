/*
 * Draws a vertical timeline in a RecyclerView's left gutter. getItemOffsets reserves width pixels
 * on the left and a 1dp gap below each item. onDraw then paints, for each visible child, a dot
 * centred in that gutter plus a 1dp connector line toward the next item.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.telvovan.libcore.R
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.UIUtils

class TimeLineDecoration(val context: Context, val ovalMarginTop: Int, val width: Int, val ovalRadius: Int) : RecyclerView.ItemDecoration() {
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(width, 0, 0, UIUtils.dip2px(parent.context, 1f))
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val top = child.top
            val bottom = child.bottom
            LogUtil.info("TimeLineDecoration top:" + top)
            LogUtil.info("TimeLineDecoration bottom:" + bottom)
            val left = parent.paddingLeft + width / 2
            // The last visible child gets no connector. Each line runs from ovalMarginTop below
            // the child's top to the same offset below its bottom plus 1dp, spanning the gap to
            // the next dot.
            if (i != (childCount - 1)) {
                mPaint.color = context.resources.getColor(R.color.e0e0e0)
                c.drawRect(left.toFloat(), top + ovalMarginTop.toFloat(), (left + UIUtils.dip2px(context, 1f)).toFloat(), bottom + ovalMarginTop.toFloat() + UIUtils.dip2px(context, 1f).toFloat(), mPaint)
            }
            // The dot's centre sits ovalRadius below the margin, so its top edge is exactly
            // ovalMarginTop below the child's top.
            val cy = top + ovalRadius + ovalMarginTop
            // Only the first visible child, which need not be adapter position 0, gets the
            // highlight colour. The circle is drawn after the line, so it covers the line's start.
            if (i == 0) {
                mPaint.color = context.resources.getColor(R.color.c3a06c)
            } else {
                mPaint.color = context.resources.getColor(R.color.e0e0e0)
            }
            c.drawCircle(left.toFloat(), cy.toFloat(), ovalRadius.toFloat(), mPaint)
        }

    }

}
