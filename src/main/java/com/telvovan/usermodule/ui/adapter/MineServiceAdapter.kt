/*
 * Binds the entries of the mine page's service list and turns a tap on an entry into an action
 * chosen by its serviceType. Optional tag and bottom labels are hidden when empty, and the icon
 * comes from a drawable resource id. Actions either open a UIRouter route, delegate to the hosting
 * NewMineFragment, or show a call dialog through that fragment's child fragment manager. The
 * companion contextOf gives the click lambdas the adapter's mContext for routing.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.CallUtil
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.MineServiceBean
import com.telvovan.usermodule.ui.fragment.NewMineFragment

class MineServiceAdapter(val fragment: NewMineFragment) :
        CommonAdapter<MineServiceBean>(fragment.context, R.layout.user_item_mine_service, ArrayList()) {

    override fun convert(holder: ViewHolder?, t: MineServiceBean, position: Int) {
        bindService(holder!!, t, position)
    }

    protected fun bindService(holder: ViewHolder, service: MineServiceBean, position: Int) {
        // INVISIBLE rather than GONE keeps the label's layout space, so entries with and without a
        // tag keep the same layout.
        if (service.tagName.isEmpty()) {
            val tvPrivilegeTag = holder.getView<View>(R.id.tvPrivilegeTag)
            tvPrivilegeTag.visibility = View.INVISIBLE
        } else {
            val tvPrivilegeTag = holder.getView<View>(R.id.tvPrivilegeTag)
            tvPrivilegeTag.visibility = View.VISIBLE
            holder.setText(R.id.tvPrivilegeTag, service.tagName)
        }
        holder.setText(R.id.tvServiceName, service.serviceName)
        if (service.bottomName.isEmpty()) {
            val tvServiceBottom = holder.getView<View>(R.id.tvServiceBottom)
            tvServiceBottom.visibility = View.INVISIBLE
        } else {
            val tvServiceBottom = holder.getView<View>(R.id.tvServiceBottom)
            tvServiceBottom.visibility = View.VISIBLE
            holder.setText(R.id.tvServiceBottom, service.bottomName)
        }
        val imageView = holder.getView<ImageView>(R.id.ivService)
        imageView.setImageResource(service.resId)
        holder.getView<View>(R.id.llMain).setOnClickListener {
            // A serviceType matching none of these constants leaves the click with no effect,
            // since the when has no else branch.
            when (service.serviceType) {
                MineServiceBean.TYPE_GIFT_CENTER -> {
                    UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/giftCenter", null)
                }
                MineServiceBean.TYPE_INVITE -> {
                    // The invite link is optional. If getQueryUrlDataBean returns null or
                    // friends_invite is null or empty, nothing opens.
                    val url = QueryUrlDataBean.getQueryUrlDataBean()?.friends_invite
                    if (!url.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://app/web", bundle)
                    }
                }
                // Loan records are not routed here. The fragment's requestLoanToken handles them.
                MineServiceBean.TYPE_LOAN_RECORD -> fragment.requestLoanToken()

                MineServiceBean.TYPE_ADDRESS -> UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/addressmanager?isNeedShowLeftSelect=false", null)

                MineServiceBean.TYPE_HELP_FEEDBACK -> UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/helpfeedback", null)

                MineServiceBean.TYPE_HOTLINE -> showCallDialog()
                // Unlike the other routes, settings opens with the fragment's activity as context
                // instead of the adapter's mContext.
                MineServiceBean.TYPE_SETTING -> UIRouter.getInstance().openUri(fragment.activity, "Black://user/setting", null)
            }
        }

    }

    /**
     * Shows a two-button CustomDialog through the fragment's childFragmentManager under the tag
     * callDialog. The left button only dismisses it. The right button dismisses it and then starts
     * a call through CallUtil with the fragment's activity.
     */
    fun showCallDialog() {
        val dialog = CustomDialog()
        dialog.setContent("管家热线：12345 转 3")
        dialog.setLeftBtnName("")
        dialog.setOnLeftClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setRightBtnName("")
        dialog.setOnRightClickListener(View.OnClickListener {
            dialog.dismiss()
            // If the fragment is no longer attached and has no activity, the listener returns
            // after dismissing and places no call.
            val activity = fragment.activity ?: return@OnClickListener
            CallUtil.call(activity, "")
        })
        dialog.show(fragment.childFragmentManager, "callDialog")
    }

    companion object {

        /**
         * Returns the adapter's mContext for use by the route-opening click handlers above.
         */
        internal fun contextOf(adapter: MineServiceAdapter): Context {
            return adapter.mContext
        }
    }

}
