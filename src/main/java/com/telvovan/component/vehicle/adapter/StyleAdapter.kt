/*
 * Lists car styles grouped by production year, newest year first. Each row shows the style detail
 * under a year header that appears only at the start of its group. refreshStyles sorts the input,
 * takes a snapshot of it and swaps it in 200 ms later on the calling thread's Looper. A click on a
 * row passes that style's CarInfo to the optional listener.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.CarInfo
import java.util.Collections

class StyleAdapter(
    context: Context,
    val listener: OnStyleSelectListener?
) : RecyclerView.Adapter<StyleAdapter.ViewHolder>() {

    val styles: MutableList<CarInfo> = ArrayList()

    private val inflater = LayoutInflater.from(context)

    fun refreshStyles(list: MutableList<CarInfo>?) {
        if (list != null && list.size > 0) {
            // Sorts the caller's own list in place, descending by outYear compared as strings. For
            // example, 2019, 2021, 2020 becomes 2021, 2020, 2019. Equal years end up next to each
            // other, which the header check in bindStyle depends on.
            Collections.sort(list) { o1, o2 -> compareValues(o2.outYear, o1.outYear) }
        }
        val sorted = list?.toList()
        Handler().postDelayed({
            styles.clear()
            if (sorted != null) styles.addAll(sorted)
            notifyDataSetChanged()
        }, 200)
    }

    override fun getItemCount(): Int {
        return styles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindStyle(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindStyle(pos: Int) {
            val style = styles[pos]
            itemView.findViewById<View>(R.id.groupTV).let {
                it as TextView
                it.text = style.outYear + "款"
            }
            itemView.findViewById<View>(R.id.modelTV).let {
                it as TextView
                it.text = style.modelDetail
                it.setOnClickListener {
                    listener?.onStyleSelect(style)

                }
            }
            // The year header is shown only on the first style of each year
            itemView.findViewById<TextView>(R.id.groupTV).visibility = View.VISIBLE
            // Visibility is reset to VISIBLE before this check because holders are recycled. With
            // years 2021, 2021, 2020, headers show at positions 0 and 2 only.
            if (pos != 0) {
                if (styles[pos - 1].outYear.equals(style.outYear, ignoreCase = false)) {
                    itemView.findViewById<TextView>(R.id.groupTV).visibility = View.GONE
                }
            }
        }
    }
}
