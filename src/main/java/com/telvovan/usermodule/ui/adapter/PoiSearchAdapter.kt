/*
 * Lists AMap PoiItem search results with name, address and an optional distance. A tap on a row is
 * passed to a listener. When needHighLight is set, the first row's name gets a highlight color.
 */
package com.telvovan.usermodule.ui.adapter

import android.app.Activity
import android.view.View

import com.amap.api.services.core.PoiItem
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R

class PoiSearchAdapter(private val activity: Activity, private val needShowDistance: Boolean, private val needHighLight: Boolean,val listener: PoiSearchListener) : CommonAdapter<Any>(activity, R.layout.user_item_poi_search, ArrayList()) {

    interface PoiSearchListener{
        fun click(poiItem: PoiItem)
    }

    override fun convert(holder: ViewHolder, t: Any, position: Int) {
        bindPoi(holder, t as PoiItem, position)
    }

    /**
     * 绑定数据
     * @param holder ViewHolder 对象
     * @param poi    列表数据
     */
    protected fun bindPoi(holder: ViewHolder, poi: PoiItem, position: Int) {

        holder.setText(R.id.tvPoiName,  poi.title)
        // The province, city, district and snippet are joined with no separator.
        holder.setText(R.id.tvPoiAddress,  "${poi.provinceName}${poi.cityName}${poi.adName}${poi.snippet}")
        if(needShowDistance){
            // When needShowDistance is false, tvDistance is not touched and keeps whatever text
            // the layout or a recycled bind left.
            holder.setText(R.id.tvDistance, ToolUtils.formatDistance(poi.distance))
        }
        // The name color is reset before the position-0 check, so a recycled first row's highlight
        // does not carry over to other positions.
        holder.setTextColor(R.id.tvPoiName,activity.resources.getColor(R.color.textDefaultBlackColor))
        if(position == 0 && needHighLight){
            holder.setTextColor(R.id.tvPoiName,activity.resources.getColor(R.color.c3a06c))
        }

        holder.getView<View>(R.id.rlMain).setOnClickListener {
            listener?.click(poi)
        }
    }
}
