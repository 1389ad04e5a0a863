/*
 * Binds each ordered goods item into a confirmation row showing its image, name, spec name,
 * quantity and price.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.telvovan.libcore.model.GoodItem
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R

class CoffeeGoodsOrderConfirmAdapter(context: Context):CommonAdapter<GoodItem>(context, R.layout.user_item_order_confirm_goods, mutableListOf()) {
    override fun convert(holder: ViewHolder, t: GoodItem, position: Int) {
        bindGoods(holder, t, position)
    }

    /**
     * Every field is rewritten on each call, so a recycled row keeps nothing from its previous
     * item.
     */
    protected fun bindGoods(holder: ViewHolder, goods: GoodItem, position: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivGoods)).setUrl(goods.gdsImageHash).load()

        holder.setText(R.id.tvGoodsName, goods.gdsName)

        holder.setText(R.id.tvGoodsDesc, goods.sftName)

        // A number of 2 shows as "x 2".
        holder.setText(R.id.tvCount, "x ${goods.number}")

        // The price is turned into a string before FormatUtil.formatMoneySymbol builds the shown
        // amount.
        holder.setText(R.id.tvGoodsPrice, FormatUtil.formatMoneySymbol(mContext, goods.sftPrice.toString()))

    }

}
