/*
 * Binds each row of a RecyclerView list of removed privilege records: card name, card image, and a
 * recovery button that reports back to the owning DeledPrivilegeCaseActivity. Items are held as
 * Any and cast to PrivilegeHolderVO in convert, so any other element type throws
 * ClassCastException when bound.
 */
package com.telvovan.usermodule.ui.adapter

import android.view.View
import android.widget.ImageView

import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.ui.activity.DeledPrivilegeCaseActivity

/**
 * ClassName:删除的产品记录typeList
 */
class DeledPrivilegeCaseAdapter(val activity: DeledPrivilegeCaseActivity)
    : CommonAdapter<Any>(activity.context, R.layout.user_item_deled_privilege_case, ArrayList()) {
    override fun convert(holder: ViewHolder?, t: Any, position: Int) {
        bindPrivilegeCase(holder!!, t as PrivilegeHolderVO, position)
    }

    protected fun bindPrivilegeCase(holder: ViewHolder, privilege: PrivilegeHolderVO, position: Int) {
        holder.setText(R.id.tvPrivilgeName, privilege.cardName)
        var mIvPrivilge = holder.getView<ImageView>(R.id.ivPrivilege)
        ImageUtils.Builder(mContext,mIvPrivilge).setUrl(privilege.cardImgUrl).load()
        holder.getView<View>(R.id.btnRecovery).setOnClickListener {
            // The holder's adapterPosition is read at click time rather than the bound position,
            // so the index sent with the record id stays current after earlier rows shift.
            activity?.showRecoverDialog(privilege.id,holder.adapterPosition)
        }
    }
}
