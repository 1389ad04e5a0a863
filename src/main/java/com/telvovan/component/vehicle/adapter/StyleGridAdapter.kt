/*
 * Backs a grid of string options with single selection. Each bound TextView is marked selected
 * when its text equals selectedItem. A click clears every view collected in itemViews, selects the
 * tapped one, stores its text in selectedItem and notifies the listener.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.util.findCachedView

class StyleGridAdapter(private val context: Context, val datas: List<String>) : BaseAdapter() {

    var listener: OnItemSelectListener? = null

    var selectedItem: String? = null

    /**
     * The contains check adds each TextView only once, so a recycled cell is not listed twice.
     */
    val itemViews = mutableListOf<View>()

    override fun getItem(i: Int): Any? {
        return getDataAt(i)
    }

    fun getDataAt(i: Int): String? {
        return if (datas == null) null else datas[i]
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            convertView
                ?: LayoutInflater.from(context).inflate(R.layout.wd_bigdata_car_view_style_item_grid, parent, false)
        val textView = view.findCachedView<TextView>(R.id.textView)

        if (!itemViews.contains(textView)) {
            itemViews.add(textView)
        }

        textView.text = datas[position]
        // Selection compares strings, so every entry equal to selectedItem shows as selected,
        // duplicates included.
        textView.isSelected = datas[position] == selectedItem
        // Single selection: clear every other item before selecting this one
        textView.setOnClickListener {
            // Tapping the cell that is already selected does nothing, so a selection can be
            // changed by touch but not cleared.
            if (!textView.isSelected) {
                itemViews.forEach {
                    it.isSelected = false
                }
                textView.isSelected = true
                selectedItem = datas[position]
                // listener must be set before any unselected cell is tapped, because it is
                // dereferenced with !!.
                listener!!.onItemSelcet(datas[position])
            }
        }
        return view
    }

    interface OnItemSelectListener {
        fun onItemSelcet(name: String)
    }
}
