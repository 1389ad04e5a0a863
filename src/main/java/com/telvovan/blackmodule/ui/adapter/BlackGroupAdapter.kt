/*
 * Binds MobileConfigVO entries into grid cells showing an icon loaded from picUrl and the title.
 * Tapping a cell routes to the privileges page, passing the title as the typeIndex query value.
 */
package com.telvovan.blackmodule.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.blackmodule.ui.fragment.BlackFragment
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * @Description：黑名单图标列表
 */
class BlackGroupAdapter(private val fragment: BlackFragment, data: List<MobileConfigVO>) : CommonAdapter<MobileConfigVO>(fragment.context, R.layout.black_item_group, data) {

    override fun convert(holder: ViewHolder, t: MobileConfigVO, position: Int) {
        bindGroup(holder,t,position)
    }

    /**
     * 绑定特权（权益）数据
     */
    protected fun bindGroup(holder: ViewHolder, group: MobileConfigVO, position: Int) {
        // No corner radius is set here, unlike the other image loads in this package.
        ImageUtils.Builder(mContext,holder.getView<ImageView>(R.id.ivIcon))
                .setUrl(group.picUrl)
                .load()

        holder.getView<TextView>(R.id.tvIconTitle).text = group.title

        holder.getView<View>(R.id.llMain).setOnClickListener {
            // The title is concatenated without encoding, so a title A yields typeIndex=A; no
            // bundle is passed.
            UIRouter.getInstance().openUri(mContext,"Black://black/privileges?typeIndex="+group.title,null)
        }
    }
}
