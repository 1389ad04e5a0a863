/*
 * Feeds an auto-switching pager with one full-size image per MobileConfigVO, center-cropped and
 * opening its linkUrl when tapped. instantiateView creates and attaches each page, destroyView
 * removes it, and isViewFromObject matches by equality because the returned key is the view
 * itself.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.AutoSwitchViewPager

/**
 * @Description：图片轮播适配器
 */
class BlackImgPagerAdapter(private val context: Context?, private val images: List<MobileConfigVO>) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {

    override fun getCountOfContents(): Int {
        return images.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View? {
        // A zero count yields no page and null is returned.
        if(count == 0){
            return null
        }else{
            val imageView = ImageView(context)
            // CENTER_CROP fills the page and trims overflow instead of letterboxing; no corner
            // radius or fixed height is applied.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            val mobileConfigVO = images[position]

            ImageUtils.Builder(context,imageView)
                    .setUrl(mobileConfigVO.picUrl)
                    .load()

            imageView.setClickOpenUrl(mobileConfigVO.linkUrl)

            container?.addView(imageView)

            return imageView
        }
    }

    override fun destroyView(container: ViewGroup?, position: Int, item: Any?) {
        container?.removeView(item as View?)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
