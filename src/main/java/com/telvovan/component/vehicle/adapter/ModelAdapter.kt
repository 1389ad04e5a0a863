package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.http.ModelBean

class ModelAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val models: MutableList<ModelBean> = ArrayList()

    private val inflater = LayoutInflater.from(context)

    private var itemClickListener: ItemClickListener? = null

    /**
     * Clears the list even when the input is null or empty. The redraw is posted 200 ms later on
     * this thread's Looper, and the list is replaced together with that redraw, so this must be
     * called on a thread with a Looper.
     */
    fun refreshModels(list: List<ModelBean>?) {
        val snapshot = list?.toList()
        Handler().postDelayed({
            models.clear()
            if (snapshot != null && snapshot.size > 0) {
                models.addAll(snapshot)
            }
            notifyDataSetChanged()
        }, 200)
    }

    // A model without a type is a group title (view type 0)
    override fun getItemViewType(position: Int): Int {
        // The view type is the hash of the type string, so each distinct non-empty type gets its
        // own view type.
        return if (TextUtils.isEmpty(models[position].model_type)) 0 else models[position].model_type.hashCode()
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Only view type 0 uses the title layout; any other value uses the item layout.
        if (viewType == 0) {
            viewHolder = TitleViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_title_item, parent, false))
        } else {
            viewHolder = ItemViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_item, parent, false))
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.apply {
            when (this) {
                is TitleViewHolder -> bindTitle(position)
                is ItemViewHolder -> bindItem(position)
            }
        }
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTitle(position: Int) {
            itemView.findViewById<View>(R.id.textView).let {
                (it as TextView).text = models[position].model_name
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(pos: Int) {
            // This layout is shared with StyleAdapter, which shows the group label; model rows
            // hide it.
            itemView.findViewById<View>(R.id.groupTV).visibility = View.GONE
            itemView.findViewById<View>(R.id.modelTV).let {
                it as TextView
                it.text = models[pos].model_name
                it.setOnClickListener {
                    // Reports the name and type of the model at this holder's current position,
                    // read when the click happens.
                    val current = adapterPosition
                    if (current != RecyclerView.NO_POSITION) {
                        itemClickListener?.onItemClick(models[current].model_name, models[current].model_type)
                    }
                }
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(modelName: String, modelType: String)
    }
}
