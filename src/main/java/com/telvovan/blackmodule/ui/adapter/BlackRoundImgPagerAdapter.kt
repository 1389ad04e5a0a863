/*
 * Supplies the pages of an auto-switching banner. Each page is an ImageView that fills the pager,
 * loads a picture with rounded corners and opens its link when tapped. Because the object returned
 * for a page is the view itself, destroyView and isViewFromObject can treat it directly as a View.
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

class BlackRoundImgPagerAdapter(private val context:Context,private val items: List<MobileConfigVO>) : AutoSwitchViewPager.AutoSwitchPagerAdapter(){

    override fun getCountOfContents(): Int {
        return items.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View? {

        // When the pager's count is zero, no page is created and null is returned.
        if (0 == count) {
            return null
        }

        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // The view is added to the container first, since its layoutParams only exist once it has
        // a parent; they are then stretched to MATCH_PARENT in both directions.
        container?.addView(imageView)
        (imageView.layoutParams as ViewGroup.LayoutParams).height = ViewGroup.LayoutParams.MATCH_PARENT
        (imageView.layoutParams as ViewGroup.LayoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
        // The position indexes items directly, so it must lie in the range 0 until items.size.
        val vo = items[position]
        ImageUtils.Builder(context, imageView)
                .setUrl(vo.picUrl)
                .setCornerRadius(2)
                .load()
        imageView.setClickOpenUrl(vo.linkUrl)

        return imageView
    }

    override fun destroyView(container: ViewGroup?, position: Int, obj: Any?) {
        container?.removeView(obj as View?)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // A plain identity comparison works because the page object is the same ImageView that
        // instantiateView returned.
        return view == obj
    }

}
