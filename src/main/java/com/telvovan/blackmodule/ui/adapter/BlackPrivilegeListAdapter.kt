/*
 * Shows the privilege entries of one group as cards, each with a picture, a title, an optional tag
 * and an optional small tip. Tapping a card opens its linkUrl. Each card is bound from one
 * MobileConfigVO, and the owning type adapter fills the list through refreshDatas.
 */
package com.telvovan.blackmodule.ui.adapter

import android.view.View

import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.blackmodule.ui.activity.PrivilegesActivity
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class BlackPrivilegeListAdapter : CommonAdapter<Any?> {

    private val activity: PrivilegesActivity

    /**
     * Starts with an empty list, which stays empty until refreshDatas supplies the group's
     * entries.
     */
    constructor(activity: PrivilegesActivity) : super(activity.context, R.layout.black_item_privilege, ArrayList<Any?>()) {
        this.activity = activity
    }

    override fun convert(holder: ViewHolder, o: Any?, i: Int) {
        bindItem(holder, o as MobileConfigVO, i)
    }

    protected fun bindItem(holder: ViewHolder, vo: MobileConfigVO, position: Int) {
        ImageUtils.Builder(mContext,holder.getView(R.id.ivPrivilege))
                .setUrl(vo.picUrl)
                .load()

        holder.setText(R.id.tvPrivilege, vo.title)
        holder.setText(R.id.tvPrivilegeTag, vo.topMark)
        // The tag is hidden when topMark is null or empty. Visibility is set on every bind because
        // recycled rows keep the state of the previous row.
        holder.setVisible(R.id.tvPrivilegeTag, !vo.topMark.isNullOrEmpty())

        holder.setText(R.id.tvPrivilegeSmall, vo.tips)
        // The same rule applies to tips, so a card with no tip shows only the picture and the
        // title.
        holder.setVisible(R.id.tvPrivilegeSmall, !vo.tips.isNullOrEmpty())

        val v = holder.getView<View>(R.id.cslMain)
        // The tap target is the whole card, not just the image.
        v.setClickOpenUrl(vo.linkUrl)

    }
}
