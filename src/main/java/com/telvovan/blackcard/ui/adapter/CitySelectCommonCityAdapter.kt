/*
 * Binds the cells of the hot-city grid in the city picker. It starts with an empty list that
 * CitySelectAdapter fills through refreshDatas, shows each city's name, and reports a tap on the
 * name to the listener given at construction; when that listener is null, the tap does nothing.
 */
package com.telvovan.blackcard.ui.adapter

import android.content.Context
import android.view.View

import com.telvovan.blackcard.R
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class CitySelectCommonCityAdapter(context: Context, val cityClickListener: CitySelectAdapter.OnCityClickListener?) : CommonAdapter<CityBean>(context, R.layout.item_common_city, mutableListOf()) {
    override fun convert(holder: ViewHolder, item: CityBean, position: Int) {
        bindCity(holder, item, position)
    }

    private fun bindCity(holder:ViewHolder,item:CityBean, position:Int){
        holder.setText(R.id.tvCityName, item.cityName)
        holder.getView<View>(R.id.tvCityName)?.setOnClickListener {
            cityClickListener?.onCityClick(item)
        }
    }

}
