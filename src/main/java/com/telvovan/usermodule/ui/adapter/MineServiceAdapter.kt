package com.telvovan.usermodule.ui.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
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
        bindService(holder!!, t as MineServiceBean, position)
    }

    protected fun bindService(holder: ViewHolder, b: MineServiceBean, position: Int) {
        if (b.tagName.isEmpty()) {
            val tvPrivilegeTag = holder.getView<View>(R.id.tvPrivilegeTag)
            tvPrivilegeTag.visibility = View.INVISIBLE
        } else {
            val tvPrivilegeTag = holder.getView<View>(R.id.tvPrivilegeTag)
            tvPrivilegeTag.visibility = View.VISIBLE
            holder.setText(R.id.tvPrivilegeTag, b.tagName)
        }
        holder.setText(R.id.tvServiceName, b.serviceName)
        if (b.bottomName.isEmpty()) {
            val tvServiceBottom = holder.getView<View>(R.id.tvServiceBottom)
            tvServiceBottom.visibility = View.INVISIBLE
        } else {
            val tvServiceBottom = holder.getView<View>(R.id.tvServiceBottom)
            tvServiceBottom.visibility = View.VISIBLE
            holder.setText(R.id.tvServiceBottom, b.bottomName)
        }
        val imageView = holder.getView<ImageView>(R.id.ivService)
        imageView.setImageResource(b.resId)
        holder.getView<View>(R.id.llMain).setOnClickListener {
            when (b.serviceType) {
                1 -> {
                    UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/giftCenter", null)
                }
                2 -> {
                    val url = QueryUrlDataBean.getQueryUrlDataBean()?.friends_invite
                    if (!url.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://app/web", bundle)
                    }
                }
                3 -> fragment.requestLoanToken()

                4 -> UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/addressmanager?isNeedShowLeftSelect=false", null)

                5 -> UIRouter.getInstance().openUri(contextOf(this@MineServiceAdapter), "Black://user/helpfeedback", null)

                6 -> showCallDialog()
                7 -> UIRouter.getInstance().openUri(fragment.activity, "Black://user/setting", null)
            }
        }

    }

    fun showCallDialog() {
        val b = CustomDialog()
        b.setContent("管家热线：12345 转 3")
        b.setLeftBtnName("")
        b.setOnLeftClickListener(View.OnClickListener {
            b.dismiss()
        })
        b.setRightBtnName("")
        b.setOnRightClickListener(View.OnClickListener {
            b.dismiss()
            var activity: FragmentActivity? = fragment.activity ?: return@OnClickListener
            CallUtil.call(activity as Activity, "")
        })
        b.show(fragment.childFragmentManager, "callDialog")
    }

    companion object {

        internal fun contextOf(adapter: MineServiceAdapter): Context {
            return adapter.mContext
        }
    }

}
