/*
 * Shows confirmation lines as two-column rows built from strings of the form left|right. The right
 * column of the last row is highlighted in one colour, and every other row uses a grey.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.widget.TextView

import com.telvovan.libcore.view.adapter.listview.CommonAdapter
import com.telvovan.libcore.view.adapter.listview.ViewHolder
import com.telvovan.thirdaccessmodule.R

class CustomTravelConfirmAdapter protected constructor() : CommonAdapter<String>(null, 0, null) {

    override fun convert(holder: ViewHolder?, item: String?, position: Int) {
        // Reads from mDatas by position rather than using the item argument.
        val info = mDatas[position]
        // Each entry must contain '|', since index 1 is read; any text after a second '|' is not
        // shown.
        val infos = info.split("|")
        holder!!.getView<TextView>(R.id.tv_left).text = infos[0]
        holder.getView<TextView>(R.id.tv_right).text = infos[1]
        if (position == mDatas.size - 1) {
            holder.getView<TextView>(R.id.tv_right).setTextColor(mContext.resources.getColor(R.color.ff4f00))
        } else {
            holder.getView<TextView>(R.id.tv_right).setTextColor(mContext.resources.getColor(R.color.textDefaultGrayColor3))
        }
    }
}
