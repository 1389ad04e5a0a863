/*
 * Feeds share channel entries to a grid, showing each entry's icon and name. A cell is inflated
 * only once, and recycled cells are reused through a holder kept in the view tag.
 */
package com.telvovan.libcore.view.adapter.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.telvovan.libcore.R
import com.telvovan.share.library.bean.ChannelEntity

/**
 * 类说明：分享渠道图标列表适配器
 */

class BaseShareGridAdapter(val context: Context, private val datas: List<ChannelEntity>) : BaseAdapter() {

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): ChannelEntity {
        return datas.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so an id stays stable only while the list is unchanged.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder : BaseShareViewHolder
        var view = convertView

        if (view == null) {
            holder = BaseShareViewHolder()
            view = LayoutInflater.from(context).inflate(
                    R.layout.app_share_gridview_item, parent, false)
            holder.textView = view!!.findViewById(R.id.text) as TextView
            holder.imageView = view.findViewById(R.id.image) as ImageView

            view.tag = holder
        } else {
            // A recycled view always carries the holder that was set when it was inflated, so the
            // lookups by id are skipped.
            holder = convertView!!.tag as BaseShareViewHolder
        }
        getItem(position).let {
            holder.imageView?.setImageResource(it.getIcon())
            holder.textView?.text = it.getName()
        }

        return view
    }
}
