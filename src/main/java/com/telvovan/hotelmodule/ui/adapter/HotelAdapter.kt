/*
 * Binds each hotel of a city into a row: image, name, address, the two prices, and a prepaid
 * amount shown only for prepaid hotels. A tap opens the web page route with a detail url built
 * from the shared url settings plus the hotel id.
 */
package com.telvovan.hotelmodule.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.hotelmodule.R
import com.telvovan.hotelmodule.model.HotelListVO
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * 某一城市的酒店：图片、名称、地址和价格（需预付时另显示预付金额），点击打开酒店详情页
 */
class HotelAdapter(val activity: Activity) : CommonAdapter<HotelListVO>(activity, R.layout.hotel_item_hotel, mutableListOf()) {

    override fun convert(holder: ViewHolder, item: HotelListVO, position: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivHotel))
                .setUrl(item.titleImage)
                .load()
        holder.setText(R.id.tvHotelName, item.hotelName)
        holder.setText(R.id.tvAddress, item.address)
        // Each price is turned into text with toString before formatMoney formats it.
        holder.setText(R.id.tvUnionvipPrice, "会员价 ¥" + FormatUtil.formatMoney(item.unionvipPrice.toString()))
        holder.setText(R.id.tvMarketPrice, "门市价 ¥" + FormatUtil.formatMoney(item.marketPrice.toString()))
        holder.setText(R.id.tvPayAmount, "预付 ¥" + FormatUtil.formatMoney(item.payAmount.toString()))
        // Only prepay == 1 shows the amount. Any other value hides it, though its text is still
        // set above.
        holder.setVisible(R.id.tvPayAmount, item.prepay == 1)
        holder.convertView.setOnClickListener {
            // Read at tap time, so settings loaded after binding still apply. When the url is null
            // or empty, the tap does nothing.
            val detailUrl = QueryUrlDataBean.queryUrlDataBean?.hotel_detail_url
            if (!detailUrl.isNullOrEmpty()) {
                val bundle = Bundle()
                // The id is appended as is: a prefix P and hotelId 12 give P12.
                bundle.putString("url", detailUrl + item.hotelId)
                UIRouter.getInstance().openUri(activity, "Black://app/web", bundle)
            }
        }
    }
}
