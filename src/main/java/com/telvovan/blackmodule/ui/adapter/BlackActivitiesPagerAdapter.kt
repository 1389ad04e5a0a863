/*
 * Feeds an auto-switching pager with one rounded image per MobileConfigVO, each opening its item's
 * linkUrl when tapped. The pager calls instantiateView to build and attach a page and destroyView
 * to detach it; isViewFromObject matches them because the page key is the view itself.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.AutoSwitchViewPager

/**
 * @Description：活动图片轮播
 */
class BlackActivitiesPagerAdapter(private val context: Context?, private val mobileConfigs: List<MobileConfigVO>) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {

    override fun getCountOfContents(): Int {
        return mobileConfigs.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View? {
        // With a count of zero no page is built and null is returned.
        if (count == 0) {
            return null
        } else {
            val view = ImageView(context)
            val mobileConfigVO = mobileConfigs[position]
            ImageUtils.Builder(context, view)
                    .setUrl(mobileConfigVO.picUrl)
                    .setCornerRadius(5)
                    .load()

            view.setClickOpenUrl(mobileConfigVO.linkUrl)

            container?.addView(view)

            // Reads the params that addView gave the view, so a null container leaves none and
            // this cast fails; only the height is changed, to 82dp.
            val layoutParams = view.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = UIUtils.dp2px(context, 82f)
            return view
        }
    }

    override fun destroyView(container: ViewGroup?, position: Int, item: Any?) {
        container?.removeView(item as View?)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
