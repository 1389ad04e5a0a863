/*
 * TextView that shows two lines with an ending ellipsis until tapped, then all lines. In a list,
 * the caller passes one shared SparseBooleanArray and each row's position. The array holds true
 * for expanded rows, so a recycled view shows the state of the row it is bound to.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray

/**
 * 可展开的文字：收起时显示2行，点击展开或收起；列表中每行的展开状态记在调用方的SparseBooleanArray里
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var collapsedStates: SparseBooleanArray? = null
    private var position = 0

    init {
        setOnClickListener {
            // Reads the stored flag for this position, with a missing entry counting as collapsed.
            // It then flips the flag, writes it back and applies it.
            val expanded = !(collapsedStates?.get(position, false) ?: false)
            collapsedStates?.put(position, expanded)
            showExpanded(expanded)
        }
    }

    fun setText(text: CharSequence?, states: SparseBooleanArray, position: Int) {
        this.collapsedStates = states
        this.position = position
        setText(text)
        showExpanded(states.get(position, false))
    }

    private fun showExpanded(expanded: Boolean) {
        maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        ellipsize = if (expanded) null else TextUtils.TruncateAt.END
    }

    companion object {
        private const val COLLAPSED_LINES = 2
    }
}
