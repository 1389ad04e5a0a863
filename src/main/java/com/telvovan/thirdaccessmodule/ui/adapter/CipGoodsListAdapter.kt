/*
 * Binds lounge goods into cards showing an image, name, description, current price and a
 * struck-through market price. Tapping a card opens the web route with hideTitle set, pointing at
 * a detail page built from a fixed base address, "#/Detail/" and the item id. No state is kept
 * beyond the list itself.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.CipGoodsBean

class CipGoodsListAdapter(context: Context) : CommonAdapter<CipGoodsBean>(context, R.layout.third_item_cip_goods, ArrayList<CipGoodsBean>()) {

    override fun convert(holder: ViewHolder, item: CipGoodsBean, position: Int) {
        ImageUtils.Builder(mContext, holder.getView(R.id.ivGoods) as ImageView).setUrl(item.imageUrl).load()
        holder.setText(R.id.tvName, item.goodsName)
        holder.setText(R.id.tvSecondTitle, item.goodsDesc)
        holder.setText(R.id.tvTruePrice, mContext.resources.getString(R.string.money_symbol) + item.price)
        val tvDelPrice = holder.getView(R.id.tvBeforePrice) as TextView
        tvDelPrice.text = mContext.resources.getString(R.string.money_symbol) + item.marketPrice
        // paintFlags is assigned outright, so strike-through becomes the only flag.
        tvDelPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.getView<View>(R.id.clMain).setOnClickListener {
            // The item id ends the address after the hash, so id 7 yields a URL ending in
            // #/Detail/7.
            val url = "https://h5.lounge-service.example/privilege.cip.html" + "#/Detail/" + item.id
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("hideTitle", true)
            UIRouter.getInstance().openUri(mContext, "Black://app/web", bundle)
        }
    }

}
