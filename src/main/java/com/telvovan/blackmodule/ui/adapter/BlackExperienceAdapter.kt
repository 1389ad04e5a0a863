/*
 * Lists experience privileges, binding each ExperiencePrivilegeVo to an image, title, brief intro,
 * price and a like count with a heart icon. Tapping the content routes to a web page built from a
 * shared URL prefix and the item's id. Tapping the count toggles the like on the server and, only
 * after success, updates the count, the item and the icon. The list starts empty, so items are
 * added later, and every item must be an ExperiencePrivilegeVo.
 */
package com.telvovan.blackmodule.ui.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.ui.fragment.BlackFragment
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder

/**
 * @Description：体验特权列表
 */

class BlackExperienceAdapter(val fragment: BlackFragment) : CommonAdapter<Any>(fragment.context, R.layout.black_item_experience, ArrayList<Any>()) {

    override fun convert(holder: ViewHolder, blackExperienceBean: Any, position: Int) {
        // The cast throws ClassCastException for any item of another type.
        bindExperience(holder, blackExperienceBean as ExperiencePrivilegeVo, position)
    }

    /**
     * 绑定体验专区数据
     */
    protected fun bindExperience(holder: ViewHolder, privilege: ExperiencePrivilegeVo, position: Int) {

        val tvLike = holder.getView<View>(R.id.tvLikeNum) as TextView
        val ivExperience = holder.getView<View>(R.id.ivExperience) as ImageView

        ImageUtils.Builder(mContext, ivExperience)
                .setUrl(privilege.homeImage)
                .setCornerRadius(2)
                .load()

        (holder.getView<View>(R.id.tvExperienceTitle) as TextView).text = privilege.privilegeName
        (holder.getView<View>(R.id.tvExperienceDesc) as TextView).text = privilege.privilegeBriefIntro
        tvLike.text = privilege.totalFavour.toString()
        (holder.getView<View>(R.id.tvPrice) as TextView).text = privilege.privilegePriceStr
        updateFavourIcon(privilege.favourStatus, tvLike)

        holder.getView<View>(R.id.llContent).setOnClickListener {
            openExperiencePage(privilege)
        }

        // Local to this bind, so each rebinding starts unlocked; it blocks repeat taps while a
        // request is in flight.
        var actionStatus = false
        tvLike.setOnClickListener {
            if (actionStatus.not()) {
                actionStatus = true
                // Requests the opposite state: 0 sends 1, and any other value sends 0.
                val favourStatus = if (privilege.favourStatus == 0) 1 else 0
                RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).reviewPrivilegeOrder(privilege.id, favourStatus)
                        .compose(LifyCyclerTransformer<BaseBean>(fragment))
                        .subscribeWithListener(fragment.context) {
                            this.onNextAction {
                                if (favourStatus == 0) {
                                    // The new count comes from the displayed text, which must
                                    // parse as an integer; for example, 13 shown and an unlike
                                    // gives 12.
                                    tvLike.text = (tvLike.text.toString().toInt() - 1).toString()
                                    privilege.totalFavour -= 1
                                } else {
                                    tvLike.text = (tvLike.text.toString().toInt() + 1).toString()
                                    privilege.totalFavour += 1
                                }
                                privilege.favourStatus = favourStatus
                                updateFavourIcon(privilege.favourStatus, tvLike)
                                actionStatus = false
                            }
                            // On failure only the lock is released; the text, icon and item keep
                            // their old state.
                            this.onErrorAction {
                                actionStatus = false
                            }
                        }
            }
        }

    }

    /**
     *  打开体验专区
     */
    fun openExperiencePage(blackExperienceBean: ExperiencePrivilegeVo) {
        // No navigation happens when the shared prefix is null or empty.
        if (!QueryUrlDataBean.queryUrlDataBean?.experience_privilege.isNullOrEmpty()) {
            // The id is appended as is, so prefix P and id 42 give P42.
            val linkUrl = QueryUrlDataBean.queryUrlDataBean?.experience_privilege + blackExperienceBean.id
            val bundle = Bundle()
            bundle.putString("url", linkUrl)
            bundle.putBoolean("hideTitle", true)
            UIRouter.getInstance().openUri(fragment.context, "Black://app/web", bundle)
        }
    }

    /**
     * 显示体验红心的状态
     * @param favourStatus 红心显示的状态
     */
    fun updateFavourIcon(favourStatus: Int, tvLike: TextView) {
        // Only 0 shows the unlike icon; every other status shows the like icon.
        val iconRes = if (favourStatus == 0) R.drawable.ic_experience_unlike else R.drawable.ic_experience_like
        if (iconRes != -1) {
            val drawableLike = mContext.resources.getDrawable(iconRes)
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size; the icon sits to the right of the text.
            drawableLike.setBounds(0, 0, drawableLike.minimumWidth, drawableLike.minimumHeight)
            tvLike.setCompoundDrawables(null, null, drawableLike, null)
        }
    }


}
