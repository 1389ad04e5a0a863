/*
 * Binds featured articles to rows: a cover image that opens the item's url when tapped, a title,
 * an update-time label, and a divider between rows.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.CullingVO

class FeaturedListAdapter(context: Context?) : CommonAdapter<CullingVO>(context, R.layout.third_item_featured, mutableListOf()) {

    override fun convert(holder: ViewHolder, t: CullingVO, i: Int) {
        bindFeatured(holder, t, i)
    }

    private fun bindFeatured(holder: ViewHolder, t: CullingVO, i: Int) {
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivFeatured))
                .setUrl(t.pic)
                .load()
        holder.getView<View>(R.id.ivFeatured).setClickOpenUrl(t.url)
        holder.getView<TextView>(R.id.tvFeatured).text = t.title
        // Keeps the first six characters of the formatted time and adds a fixed suffix; the
        // formatted string must be at least six characters long, or substring throws.
        holder.getView<TextView>(R.id.tvTime).text = DateUtil.formatTime(t.createTime, 10).substring(0, 6) + "更新"
        // The divider is hidden only on the last row: with 3 items, row 2 has none.
        holder.setVisible(R.id.vDivider, i != datas.size - 1)
    }
}
