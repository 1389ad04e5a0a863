/*
 * Shows a list of VinCarBean rows, each with a select button, and keeps at most one row chosen by
 * its index. A tap clears every select button collected so far, marks the tapped one and stores
 * its position. On each bind, the button's state is set again from that index, and getSelectedItem
 * reads the stored index back. Loading new data through refreshDatas drops the choice.
 */
package com.telvovan.component.city.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvovan.component.R
import com.telvovan.http.VinCarBean
import kotlinx.android.synthetic.main.wd_bigdata_cl_view_car_choose_item.view.*

class CarChooseAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: ArrayList<VinCarBean>
    var selectedViews: ArrayList<View>
    // A value of -1 means nothing is chosen, and getSelectedItem then returns null.
    private var selectedPosition = -1//记住当前选取的位置索引

    init {
        this.items = ArrayList()
        this.selectedViews = ArrayList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    // This only stores the index and redraws no rows, so the views on screen keep whatever state
    // they already show.
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    fun refreshDatas(datas: List<VinCarBean>) {
        items.clear()
        items.addAll(datas)
        // A choice in the old list would name another row of the new one.
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wd_bigdata_cl_view_car_choose_item, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        init {
            // Each holder adds its own button once, so the click handler can clear the buttons of
            // every holder created so far.
            if (!selectedViews.contains(itemView.selectImgBtn))
                selectedViews.add(itemView.selectImgBtn)
        }

        fun bind(position: Int) {
            val bean = items[position]
            itemView.textView.text = bean.modelName + " " + bean.modelDetail
            // A recycled view keeps its old selected state, so the state is reset from
            // selectedPosition on every bind.
            itemView.selectImgBtn.isSelected = position == selectedPosition

            itemView.containerView.setOnClickListener {
                for (view in selectedViews) {
                    view.isSelected = false
                }
                itemView.selectImgBtn.isSelected = true
                // The position is captured when the row is bound: with three rows, tapping the
                // second stores 1, and getSelectedItem then returns items[1].
                setSelectedPosition(position)
            }
        }
    }

    fun getSelectedItem(): VinCarBean? {
        if (selectedPosition >= 0) {
            return items[selectedPosition]
        } else {
            return null
        }
    }
}
