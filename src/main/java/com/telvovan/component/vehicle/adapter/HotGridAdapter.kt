/*
 * Renders the hot-brand grid in BrandListAdapter's header from a list it does not copy, so edits
 * made to that list appear after notifyDataSetChanged. Each cell shows the brand name and a logo
 * looked up by name, and in multiple mode the check state shows only as text colour.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.telvovan.component.R
import com.telvovan.http.BrandCheckBean
import com.telvovan.util.findCachedView
import com.telvovan.util.loadCarLogo

class HotGridAdapter( private val mContext: Context, private val datas: List<BrandCheckBean>, private val isMultiple: Boolean) : BaseAdapter() {

    override fun getCount() = datas.size

    override fun getItem(position: Int): Any? = getItemAt(position)
    fun getItemAt(position: Int): BrandCheckBean? = datas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is rebound as it is; every field that varies by item is set again below.
        val view = if (convertView == null) LayoutInflater.from(mContext).inflate(R.layout.wd_bigdata_car_view_brand_item_hot,parent,false) else convertView
        val textView = view.findCachedView<TextView>(R.id.textView)
        val imageView = view.findCachedView<ImageView>(R.id.imageView)
        // Colour is set for both states so a reused cell never keeps the previous item's colour.
        if (isMultiple){
            if (datas[position].isCheck){
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color))
            }else{
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black))
            }
        }
        textView.text = datas[position].name
        // Unlike brand rows, grid cells never use the pic field and always look the logo up by
        // name.
        imageView.loadCarLogo(datas[position].name,R.mipmap.wd_bigdata_ic_car_logo)
        return view
    }
}
