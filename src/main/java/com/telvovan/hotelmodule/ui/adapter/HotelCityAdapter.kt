/*
 * Binds each city that has star hotels into a row of image, name and hotel count, and routes a tap
 * to that city's hotel list.
 */
package com.telvovan.hotelmodule.ui.adapter

import android.app.Activity
import android.widget.ImageView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.hotelmodule.R
import com.telvovan.hotelmodule.model.HotelCityVO
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * 星级酒店城市：城市图、城市名和酒店数，点击进入该城市的酒店列表
 */
class HotelCityAdapter(val activity: Activity) : CommonAdapter<HotelCityVO>(activity, R.layout.hotel_item_hotel_city, mutableListOf()) {

    override fun convert(holder: ViewHolder, item: HotelCityVO, position: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivCity))
                .setUrl(item.titleImg)
                .load()
        holder.setText(R.id.tvCityName, item.cityName)
        // A count of 8 shows as "8家酒店".
        holder.setText(R.id.tvHotelNum, "${item.hotelNum}家酒店")
        holder.convertView.setOnClickListener {
            // The city id and name go into the route's query string, and no bundle is passed.
            UIRouter.getInstance().openUri(activity,
                    "Black://hotel/hotellist?cityId=${item.cityId}&cityName=${item.cityName}", null)
        }
    }
}
