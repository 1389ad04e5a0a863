/*
 * Renders one section per privilege group, each with a heading and a nested three-column grid of
 * that group's entries. For every bound row it builds a fresh BlackPrivilegeListAdapter from the
 * group's data. The recently-used group gets special treatment in both its heading text and its
 * colour.
 */
package com.telvovan.blackmodule.ui.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.PrivilegeTypeConfigVO
import com.telvovan.blackmodule.ui.activity.PrivilegesActivity
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

class BlackPrivilegeTypeAdapter(private val activity: PrivilegesActivity) : CommonAdapter<Any?>(activity, R.layout.black_item_privilege_type, ArrayList<Any?>()) {
    override fun convert(holder: ViewHolder, o: Any?, i: Int) {
        bindItem(holder, o as PrivilegeTypeConfigVO, i)
    }

    protected fun bindItem(holder: ViewHolder, t: PrivilegeTypeConfigVO, position: Int) {
        // The recently-used group matches only by exact equality with this literal group name.
        val isRecent = t.group == "最近使用"

        // The recently-used heading never shows the English name. Other groups append it when
        // present, so group "X" with english "Y" shows "X | Y", and a null or empty english shows
        // only "X".
        val text: String = if (isRecent) {
            t.group
        } else {
            if (t.english.isNullOrEmpty()) {
                t.group
            } else {
                t.group + " | " + t.english
            }
        }

        holder.setText(R.id.tvPrivilegeName, text)

        // The default black colour is used only when the recently-used group sits in the first
        // row; every other row gets the accent colour.
        if (isRecent && position == 0) {
            holder.setTextColor(R.id.tvPrivilegeName, this.mContext.resources.getColor(R.color.textDefaultBlackColor))
        } else {
            holder.setTextColor(R.id.tvPrivilegeName, this.mContext.resources.getColor(R.color.bc8f4b))
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.rvPrivilege)
        // A new adapter and grid manager are attached on every bind, so a recycled row never shows
        // another group's entries.
        val adapter = BlackPrivilegeListAdapter(activity)
        adapter.refreshDatas(t.data)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(this.mContext, 3)
        // Every row except the last gets a 15dp top padding, which spaces consecutive groups
        // apart.
        if (position != this.datas.size - 1) {
            holder.getView<View>(R.id.cslMain).setPadding(0, UIUtils.dp2px(this.mContext, 15f), 0, 0)
        }

    }
}
