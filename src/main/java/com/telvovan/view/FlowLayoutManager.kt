/*
 * Each onLayoutChildren pass scraps the attached views and places every adapter item again,
 * starting at the top-left padding corner. It tracks the pen position x, y and the tallest item on
 * the current line.
 */
package com.telvovan.view

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * Lays the items out left to right and starts a new line where one doesn't fit (history labels).
 */
class FlowLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    /**
     * Auto-measure lets RecyclerView size a wrap_content list from the children laid out here.
     */
    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // Wraps when the item would pass the right padding, unless it is first on its line, so
            // an item wider than the row still gets a line of its own. Example: width 300, padding
            // 0, x 250, w 80 gives 330 > 300, so the item moves to x 0 and y grows by lineHeight.
            if (x + w > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecorated(view, x, y, x + w, y + h)
            x += w
            // A line is as tall as its tallest item, so the next line starts below all of them.
            lineHeight = Math.max(lineHeight, h)
        }
    }
}
