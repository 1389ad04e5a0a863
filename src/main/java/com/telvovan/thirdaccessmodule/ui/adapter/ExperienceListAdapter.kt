/*
 * Binds experience privilege items to rows and wires two taps per row: the like area toggles the
 * favour status on the server, and the card body opens the privilege's web page through the
 * router. A successful toggle writes the new status and count back into the item itself, so later
 * rebinds of that row show them. Both bind and the toggle draw the icon through updateLikeIcon.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.ExperiencePrivilegeVo
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.ui.activity.ExperienceListActivity

/**
 * Takes the concrete activity rather than a plain context, because the like request is bound to it
 * as an IBaseView for lifecycle handling, and its context feeds the progress subscriber.
 */
class ExperienceListAdapter(val activity: ExperienceListActivity) : CommonAdapter<ExperiencePrivilegeVo>(activity.context, R.layout.third_item_experience, mutableListOf()) {

    override fun convert(holder: ViewHolder, t: ExperiencePrivilegeVo, i: Int) {
        bindExperience(holder, t, i)
    }

    private fun bindExperience(holder: ViewHolder, experience: ExperiencePrivilegeVo, i: Int) {
        // Only a favourStatus of 1 counts as liked here; the tap handler flips this value after
        // each successful request.
        var isFavour = experience.favourStatus == 1
        ImageUtils.Builder(mContext, holder.getView<ImageView>(R.id.ivExperience))
                .setUrl(experience.imageUrl)
                .load()
        holder.setText(R.id.tvTitle, experience.privilegeName)
        holder.setText(R.id.tvDesc, experience.privilegeBriefIntro)
        holder.setText(R.id.tvPrice, experience.privilegePriceStr)
        holder.setText(R.id.tvLimitCount, "限量" + experience.limitTotal + "张")
        // The label's text comes from limitTotal, but whether it shows depends on inventoryLimit:
        // an inventoryLimit of 0 hides it whatever limitTotal holds.
        holder.setVisible(R.id.tvLimitCount, experience.inventoryLimit != 0)
        val tvLikeNum = holder.getView<TextView>(R.id.tvLikeNum)
        updateLikeIcon(holder, experience)
        LogUtil.info("t.totalFavour.toString()1: " + experience.totalFavour.toString())
        tvLikeNum.text = experience.totalFavour.toString()
        // Ignores further clicks while a like request is in flight
        var requesting = false
        holder.getView<View>(R.id.llLike).setOnClickListener {
            if (!requesting) {
                requesting = true
                // Requests the opposite of the current state: a liked item (1) sends 0, and an
                // unliked item sends 1.
                val status = if (isFavour) 0 else 1
                RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                        .reviewPrivilegeOrder(experience.id, status)
                        .compose(LifyCyclerTransformer(activity as IBaseView))
                        .subscribe(object : BaseProgressSubscriber<BaseBean>(activity.context) {
                            override fun onNext(baseBean: BaseBean) {
                                //点赞后更新点赞图标
                                experience.favourStatus = status
                                isFavour = experience.favourStatus == 1
                                // The count follows the new state: totalFavour 5 and a like gives
                                // 6, and an unlike from 6 gives 5 again.
                                if (isFavour) {
                                    experience.totalFavour = experience.totalFavour + 1
                                } else {
                                    experience.totalFavour = experience.totalFavour - 1
                                }
                                tvLikeNum.text = experience.totalFavour.toString()
                                updateLikeIcon(holder, experience)
                                // The flag is cleared last, so the like area accepts taps again
                                // only after the row is redrawn.
                                requesting = false
                            }

                            // On failure only the flag is reset; the status, count and icon keep
                            // their old values.
                            override fun wrong(e: ApiException?) {
                                super.wrong(e)
                                requesting = false
                            }

                        })
            }
        }
        holder.getView<View>(R.id.clMain).setOnClickListener {
            val queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
            if (queryUrlDataBean != null) {
                // Opens the page only when the configured experience_privilege prefix is non-null
                // and non-empty; the item id is appended directly to it.
                if (!queryUrlDataBean.experience_privilege.isNullOrEmpty()) {
                    var url = QueryUrlDataBean.getQueryUrlDataBean()?.experience_privilege + experience.id
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putBoolean("hideTitle", true)
                    UIRouter.getInstance().openUri(activity.context, "Black://app/web", bundle)
                }
            }
        }
    }

    /**
     * Any favourStatus other than 0 draws the liked icon.
     */
    fun updateLikeIcon(holder: ViewHolder, t: ExperiencePrivilegeVo) {
        if (t.favourStatus == 0)
            holder.setImageResource(R.id.ivLike, R.drawable.ic_experience_unlike)
        else
            holder.setImageResource(R.id.ivLike, R.drawable.ic_experience_like)
    }

}
