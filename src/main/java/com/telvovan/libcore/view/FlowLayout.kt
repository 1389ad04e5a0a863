/*
 * Arranges children left to right and wraps to a new row when the next child would pass the right
 * padding. mTagSpacing separates children in a row and mLineSpacing separates rows. onMeasure and
 * onLayout run the same wrapping walk: the first sums row heights into the measured height and the
 * second places each child, so the two must stay in step or children land outside the measured
 * area. Both spacings default to 10 dp and can be set through the FlowLayout XML attributes.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.telvovan.libcore.R
import com.telvovan.libcore.utils.UIUtils

class FlowLayout : ViewGroup {

    /**
     * Property initializers run before any constructor body, so the XML values read in initView
     * replace these defaults.
     */
    private var mLineSpacing = UIUtils.dp2px(context, 10f)
    private var mTagSpacing = UIUtils.dp2px(context, 10f)

    private fun initView(context: Context, attributes: AttributeSet?, defStyle: Int) {

        val array = context.obtainStyledAttributes(attributes, R.styleable.FlowLayout)

        array?.apply {
            try {
                mLineSpacing = getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, mLineSpacing)
                mTagSpacing = getDimensionPixelSize(R.styleable.FlowLayout_tagSpacing, mTagSpacing)
            } finally {
                // recycle sits in finally, so the typed array is released even if reading a
                // dimension throws.
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An unconstrained width is measured as 0, so each child with a positive width starts its
        // own row.
        val width = if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) 0 else View.MeasureSpec.getSize(widthMeasureSpec)

        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        var childMeasureSpec: Int

        var lineWidth = paddingLeft
        var lineHeight = paddingTop
        var flowLineHeight = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams
            // Children are measured against the size minus padding, so match_parent fills a row;
            // margins are not taken into account.
            childMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width)
            val hChildMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
            child.measure(childMeasureSpec, hChildMeasureSpec)

            val height= child.measuredHeight
            val childWidth = child.measuredWidth
            // Spacing is counted after every child: in a 300 px width with no padding and 10 px
            // spacing, three 100 px children sit at 0 and 110, and the third wraps because 220 +
            // 100 > 300.
            if (lineWidth + childWidth + paddingRight > width) {
                // Closes the row by adding its tallest child's height plus line spacing, then
                // starts the new row with this child's height.
                lineHeight += flowLineHeight + mLineSpacing
                flowLineHeight = height
                lineWidth = paddingLeft
            }
            flowLineHeight = Math.max(height, flowLineHeight)
            lineWidth += childWidth + mTagSpacing
        }


        // Just return the resolved width and take as much vertical space as necessary
        lineHeight += flowLineHeight + paddingBottom + 0

        // Width comes straight from the spec, while height is the summed rows resolved against the
        // height spec.
        setMeasuredDimension(width, View.resolveSize(lineHeight, heightMeasureSpec))


    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val width = r - l
        val paddingLeft = paddingLeft
        var top = paddingTop
        val paddingRight = paddingRight

        var x = paddingLeft
        var lineHeight = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Same wrap test as onMeasure, applied to the width given to layout.
            if (x + childWidth + paddingRight > width) {
                x = paddingLeft
                top = top + lineHeight + mLineSpacing
                // 需要重置lineHeight，否则累计
                lineHeight = childHeight
            }
            // Rows are top-aligned: each child sits at the row's top, and shorter children leave
            // space below them.
            lineHeight = Math.max(childHeight, lineHeight)

            child.layout(x, top, x + childWidth, top + childHeight)
            x += childWidth + mTagSpacing
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        // Returns plain LayoutParams, so margin attributes on children are not read.
        return ViewGroup.LayoutParams(context, attrs)
    }

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initView(context, attributes, 0)
    }

    constructor(context: Context, attributes: AttributeSet, defStyle: Int) : super(context, attributes, defStyle) {
        initView(context, attributes, defStyle)
    }
}
