/*
 * Binds MobileConfigVO items into privilege rows showing an image, a title and an optional tag,
 * each row opening the item's linkUrl when tapped. The list starts empty, so items are supplied
 * later, and each must be a MobileConfigVO.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.view.View
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * @Description：黑名单特权列表
 */

class BlackPrivilegeAdapter(context: Context?) : CommonAdapter<Any>(context, R.layout.black_item_privilege_for_black, ArrayList<Any>()) {
    override fun convert(holder: ViewHolder, t: Any, position: Int) {
        // Any item of another type makes this cast throw.
        bindPrivilege(holder,t as MobileConfigVO,position)
    }

    protected fun bindPrivilege(holder: ViewHolder, item: MobileConfigVO, position: Int) {
        ImageUtils.Builder(mContext, holder.getView(R.id.ivPrivilege))
                .setUrl(item.picUrl)
                .load()
        holder.setText(R.id.tvPrivilege, item.title)
        holder.setText(R.id.tvPrivilegeTag, item.topMark)
        // The tag is hidden when topMark is null or empty and shown otherwise.
        holder.setVisible(R.id.tvPrivilegeTag, if (item.topMark.isNullOrEmpty()) false else true)
        holder.getView<View>(R.id.cslMain).setClickOpenUrl(item.linkUrl)
    }
}
