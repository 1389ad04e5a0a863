/*
 * Caps a ScrollView's height at limitHeight pixels once it is set; while it is null, the view
 * measures like a plain ScrollView.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class LimitHeightScrollView : ScrollView {
    var limitHeight: Int? = null

    fun setLimitHeight(height: Int) {
        limitHeight = height
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The AT_MOST spec replaces the parent's height spec entirely. The view therefore wraps
        // shorter content but never exceeds the cap, even if the parent allows more.
        super.onMeasure(widthMeasureSpec, limitHeight?.let { View.MeasureSpec.makeMeasureSpec(it,
                View.MeasureSpec.AT_MOST) } ?: heightMeasureSpec)
    }

}
