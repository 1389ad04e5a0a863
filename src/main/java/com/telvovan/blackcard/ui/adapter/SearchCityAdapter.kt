/*
 * Shows city search results as plain names; tapping one hands that city to
 * CitySelectActivity.finishWithCity, so the activity decides how the choice leaves the screen.
 */
package com.telvovan.blackcard.ui.adapter

import android.widget.TextView

import com.telvovan.blackcard.R
import com.telvovan.blackcard.ui.activity.CitySelectActivity
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class SearchCityAdapter(val activity: CitySelectActivity) : CommonAdapter<CityBean>(activity.context, R.layout.item_city_select_search_city, mutableListOf()) {
    override fun convert(holder: ViewHolder, item: CityBean, position: Int) {
        bindCity(holder, item, position)
    }

    private fun bindCity(holder:ViewHolder,item:CityBean, position:Int){
        val tvCity = holder.getView<TextView>(R.id.tvCity)
        tvCity.text = item.cityName
        tvCity.setOnClickListener {
            activity.finishWithCity(item)
        }
    }

}
