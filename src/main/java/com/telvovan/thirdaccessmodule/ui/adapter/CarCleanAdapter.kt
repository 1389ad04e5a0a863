/*
 * Renders car-wash card packages, each titled as nationwide or city-limited, with a starting
 * price, a struck-through market price and an image; tapping a card opens a web detail page. The
 * caller sets location, cityId and city before binding or tapping. The city name appears on
 * city-limited cards, and all three values go into the detail URL query.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.CarCleanVO

import java.net.URLEncoder

class CarCleanAdapter(context: Context) : CommonAdapter<CarCleanVO>(context, R.layout.third_item_car_clean_city, ArrayList<CarCleanVO>()) {

    var location: AMapLocation? = null

    var cityId: String? = null

    var city: String? = ""

    override fun convert(holder: ViewHolder, item: CarCleanVO, position: Int) {
        val tv = holder.getView(R.id.tvName) as TextView
        // areaType 1 marks a nationwide package; any other value is treated as limited to the
        // current city and shows that city's name.
        if (item.areaType == 1) {
            tv.text = buildTitle("全国")
            holder.setVisible(R.id.tvCityName, false)
        } else {
            tv.text = buildTitle("城市")
            holder.setVisible(R.id.tvCityName, true)
            holder.setText(R.id.tvCityName, "仅限" + city)
        }
        val tvnow = holder.getView(R.id.tvPriceNow) as TextView
        // For example, bottomPrice 29 gives the currency symbol followed by "29起", with the final
        // character drawn smaller by makeSmallSuffix.
        tvnow.text = SpannableStringBuilder(mContext.resources.getString(R.string.money_symbol)).append(makeSmallSuffix("${item.bottomPrice}起"))
        val tvDel = holder.getView(R.id.tvPriceDel) as TextView
        tvDel.text = mContext.resources.getString(R.string.money_symbol) + item.marketPrice
        // Assigning flags replaces the paint's existing flags with strike-through alone.
        tvDel.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.getView<View>(R.id.cslMain).setOnClickListener {
            openDetailPage("${item.packageItemId}")
        }
        ImageUtils.Builder(mContext, holder.getView(R.id.ivCarClean) as ImageView).setUrl(item.packageImg).load()
    }

    /**
     * Colours the prefix through ToolUtils and appends a fixed suffix to it.
     */
    fun buildTitle(prefix: String): SpannableStringBuilder {
        return ToolUtils.createStringColor(prefix, mContext.resources.getColor(R.color.bc8f4b)).append(" | 洗车卡")
    }

    // shrinks the last character of the text
    fun makeSmallSuffix(sequence: CharSequence): SpannableString {
        val spannableString = SpannableString(sequence)
        // The span covers only the final index, at 84% size; an empty sequence would give a start
        // of -1, and the one caller passes text ending in a fixed character.
        spannableString.setSpan(RelativeSizeSpan(0.84f), sequence.length - 1,
                sequence.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    fun openDetailPage(id: String) {
        // With city "X", cityId "12" and packageItemId 5, this builds
        // "?city=X&cityid=12&longitude=…&latitude=…#/Detail/5", which is appended to the
        // washCddDetail base. The city is URL-encoded but cityId is not, and a null location puts
        // the text null in both coordinates.
        val builder = StringBuilder()
        builder.append("?city=")
                .append(URLEncoder.encode(city))
                .append("&cityid=")
                .append(cityId)
                .append("&longitude=")
                .append(location?.longitude)
                .append("&latitude=")
                .append(location?.latitude)
                .append("#/Detail/")
                .append(id)
        val uRL = QueryUrlDataBean.getQueryUrlDataBean()?.washCddDetail + builder
        val bundle = Bundle()
        bundle.putString("url", uRL)
        // The web route receives the full URL with hideTitle true.
        bundle.putBoolean("hideTitle", true)
        UIRouter.getInstance().openUri(mContext, "Black://app/web", bundle)
    }
}
