/*
 * Binds the plain-string index tabs of the privilege page as a tab row. Exactly one tab is
 * highlighted, the one matching selectedPosition. A tap moves the highlight, redraws only the old
 * and new rows, and, when activity is non-null, asks it to scroll to the group at that index.
 */
package com.telvovan.blackmodule.ui.adapter

import android.view.View
import android.widget.TextView

import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.ui.activity.PrivilegesActivity
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * 特权索引列表
 */
class BlackPrivilegeIndexAdapter
protected constructor() : CommonAdapter<Any?>(null, 0, null) {
    /**
     * 得到当前选中的位置
     * @return
     */
    /**
     * 设置选中的位置
     * @param selectedPosition 位置
     */
    var selectedPosition: Int = 0
    // The row highlighted before the latest tap, kept so that tap can redraw it back to the plain
    // style.
    var previousPosition: Int = 0
    /**
     * 得到选中得父页面
     * @return 父页面
     */
    val activity: PrivilegesActivity? = null
    /**
     * 宽度
     */
    private var itemWidth: Int = 0

    override fun convert(holder: ViewHolder, o: Any?, i: Int) {
        bindItem(holder, o as String, i)
    }

    protected fun bindItem(holder: ViewHolder, t: String, position: Int) {
        holder.getView<View>(R.id.rlMain).setOnClickListener {
            selectedPosition = position
            // The old row is refreshed before previousPosition is overwritten; swapping these
            // steps would redraw the new row twice and leave the old one highlighted.
            notifyItemChanged(previousPosition)
            previousPosition = selectedPosition
            notifyItemChanged(selectedPosition)
            if (activity != null) {
                activity.scrollToGroup(selectedPosition)
            }
        }
        val view = holder.getView<TextView>(R.id.tvIndexName)
        view.text = t
        // Rows are recycled, so both branches must set the colour and the divider visibility, or a
        // reused row keeps the previous row's look.
        if (selectedPosition == position) {
            view.setTextColor(mContext.resources.getColor(R.color.c3a06c))
            holder.setVisible(R.id.tvDivider, true)
        } else {
            view.setTextColor(mContext.resources.getColor(R.color.textDefaultBlackColor))
            holder.setVisible(R.id.tvDivider, false)
        }
        val mainView = holder.getView<View>(R.id.rlMain)
        // An itemWidth of zero or less leaves the width from the layout file unchanged.
        if (itemWidth > 0) {
            mainView.layoutParams.width = itemWidth
        }

    }
}
