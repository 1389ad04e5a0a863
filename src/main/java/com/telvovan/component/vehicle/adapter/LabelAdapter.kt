/*
 * Shows text labels in a RecyclerView and reports a tapped label to a
 * BrandListAdapter.ItemClickListener as a new, unchecked BrandCheckBean named after the label.
 * setLabels snapshots the given list and later replaces the whole list and refreshes every row at
 * once. There is a single view type, whose holder sets the text and the click listener again on
 * every bind.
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
import com.telvovan.http.BrandCheckBean

class LabelAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: BrandListAdapter.ItemClickListener? = null
    private val inflater = LayoutInflater.from(context)
    private val labels: MutableList<String> = arrayListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindLabelViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLabelViewHolder(parent, viewType)
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getLabels() = labels

    fun setItemClickListener(itemClickListener: BrandListAdapter.ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun getItemClickListener(): BrandListAdapter.ItemClickListener? {
        return this.itemClickListener
    }

    fun setLabels(labels: List<String>?) {
        // The copy is taken now, so changes to the caller's list during the delay have no effect;
        // a null or empty list both clear the labels.
        val items = if (labels != null && labels.isNotEmpty()) ArrayList(labels) else null
        // The list update and refresh are posted together 200 ms later on the calling thread's
        // Looper. That thread must have one.
        Handler().postDelayed({
            this.labels.clear()
            if (items != null) {
                this.labels.addAll(items)
            }
            notifyDataSetChanged()
        }, 200)
    }

    override fun getItemCount() = labels.size

    fun createLabelViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_label, parent, false))
    }

    fun bindLabelViewHolder(holder: ViewHolder, position: Int) {
        holder.bindLabel(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindLabel(position: Int) {
            // The label is read at bind time and captured by the click lambda, so each tap reports
            // the text the row currently shows.
            val label = getLabels()[position]
            itemView.findViewById<TextView>(R.id.labelTV).text = label
            itemView.findViewById<TextView>(R.id.labelTV).setOnClickListener {
                // A listener must be set before any label is tapped, because the !! throws when it
                // is null.
                getItemClickListener()!!.onItemClick(BrandCheckBean(label, "", "", false))
            }
        }
    }
}
