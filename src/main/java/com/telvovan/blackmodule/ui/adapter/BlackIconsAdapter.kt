/*
 * Binds each MobileConfigVO to one black_item_icons cell. Glide loads the picture from picUrl, the
 * title goes into the text view, and tapping the llMain container opens linkUrl. convert hands
 * every item straight to bindItem, which does all of the binding.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class BlackIconsAdapter(context: Context, list: List<MobileConfigVO>) : CommonAdapter<MobileConfigVO>(context, R.layout.black_item_icons, list) {
    override fun convert(holder: ViewHolder, t: MobileConfigVO, position: Int) {
        bindItem(holder, t, position)
    }

    protected fun bindItem(holder: ViewHolder, t: MobileConfigVO, position: Int) {
        // Glide ties the request to mContext, the context held by CommonAdapter, and fills the
        // icon image asynchronously.
        Glide.with(mContext).load(t.picUrl).into(holder.getView<ImageView>(R.id.ivIcon))
        holder.getView<TextView>(R.id.tvIconTitle).text = t.title
        holder.getView<View>(R.id.llMain).setClickOpenUrl(t.linkUrl)
    }

}
