/*
 * Fills privilege card rows for PrivilegeCaseFragment and forwards button taps to that fragment.
 * Each item is cast to PrivilegeHolderVO, its name and image are set, and the pin label follows
 * topStatus. Three listeners then pass the item's id, code or URL to fragment methods, which carry
 * out the action.
 */
package com.telvovan.usermodule.ui.adapter

import android.view.View
import android.widget.ImageView

import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.ui.fragment.PrivilegeCaseFragment

class PrivilegeCaseFragmentAdapter(val fragment: PrivilegeCaseFragment) :
        CommonAdapter<Any>(fragment.context, R.layout.user_item_privilege_case, arrayListOf()) {

    override fun convert(holder: ViewHolder, `object`: Any, position: Int) {
        bindPrivilege(holder, `object` as PrivilegeHolderVO, position)
    }

    /**
     * Listeners are set again on every bind, so a recycled row never keeps the callbacks of the
     * item it showed before.
     */
    protected fun bindPrivilege(holder: ViewHolder, item: PrivilegeHolderVO, position: Int) {
        holder.setText(R.id.tvPrivilgeName, item.cardName)
        ImageUtils.Builder(mContext, holder.getView(R.id.ivPrivilege) as ImageView)
                .setUrl(item.cardImgUrl)
                .load()
        if (item.topStatus == PrivilegeHolderVO.PRIVILEGE_TOP) {
            holder.setText(R.id.btnTop, "取消\n置顶")
        } else {
            holder.setText(R.id.btnTop, "置顶")
        }
        //点击置顶按钮
        holder.getView<View>(R.id.btnTop).setOnClickListener {
            fragment?.toggleTopPrivilege(item.id)
        }
        //点击删除按钮
        holder.getView<View>(R.id.btnDel).setOnClickListener {
            // getAdapterPosition is read at tap time; it can differ from the bound position after
            // other rows were removed.
            fragment?.delPrivilege(item.id, holder.getAdapterPosition())
        }
        //点击内容区域
        holder.getView<View>(R.id.flContent).setOnClickListener {
            if (fragment != null) {
                if (item.redirectType == PrivilegeHolderVO.TYPE_REALTIME_URL) {
                    fragment.requestLinkUrl(item.privilegeCode)
                } else {
                    fragment.openPrivilegeUrl(item.redirectUrl, item.privilegeCode)
                }
            }
        }
    }
}
