/*
 * Binds flower package orders to rows with an image, name, description, a current price and a
 * struck-through normal price, each formatted with the money symbol. Tapping the row looks up the
 * shared URL configuration at tap time. It then opens the flower detail web page through the
 * router, with the package id appended to the configured prefix and the title bar hidden.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.FlowersOrderBean

class FlowersOrderListAdapter(context: Context) : CommonAdapter<FlowersOrderBean>(context, R.layout.third_item_flowers_order, mutableListOf()) {

    override fun convert(holder: ViewHolder, t: FlowersOrderBean, i: Int) {
        bindFlowersOrder(holder, t, i)
    }

    private fun bindFlowersOrder(holder: ViewHolder, bean: FlowersOrderBean, i: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivFlowersOrder))
                .setUrl(bean.packageImg)
                .load()
        holder.setText(R.id.tvName, bean.packageName)
        holder.setText(R.id.tvDesc, bean.detectionDesc)
        holder.setText(R.id.tvRealPrice, FormatUtil.formatMoneySymbol(mContext, bean.currentPrice.toString()))
        holder.setText(R.id.tvOriginalPrice, FormatUtil.formatMoneySymbol(mContext, bean.normalPrice.toString()))
        var tvOriginalPrice = holder.getView<TextView>(R.id.tvOriginalPrice)
        val paint = tvOriginalPrice.paint
        // Assigning flags replaces whatever flags the paint held with strike-through alone, which
        // marks normalPrice as the former price.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        holder.getView<View>(R.id.clMain).setOnClickListener { _ ->

            val queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
            // Both the configuration and its flower_detail prefix are read on each tap; if either
            // is null, the tap does nothing.
            if (queryUrlDataBean != null) {
                val flowerDetail = queryUrlDataBean.flower_detail
                if (flowerDetail != null) {
                    // The id is concatenated without a separator, so the prefix must already end
                    // where the id belongs.
                    var url = flowerDetail + bean.id
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putBoolean("hideTitle", true)
                    UIRouter.getInstance().openUri(mContext, "Black://app/web", bundle)
                }
            }

        }

    }

}
