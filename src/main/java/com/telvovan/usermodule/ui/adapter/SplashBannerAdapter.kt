/*
 * Supplies the pages of an auto-switching splash pager, one full-bleed image per page from five
 * bundled drawables. The pager takes the page count from getCountOfContents. instantiateView then
 * builds and attaches an ImageView for a position, and destroyView detaches it again.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.AutoSwitchViewPager
import com.telvovan.usermodule.R

class SplashBannerAdapter(private val context: Context) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {
    private val imageIds = arrayListOf<Int>()

    init {
        imageIds.add(R.drawable.ic_guide_5)
        imageIds.add(R.drawable.ic_guide_4)
        imageIds.add(R.drawable.ic_guide_2)
        imageIds.add(R.drawable.ic_guide_3)
        imageIds.add(R.drawable.ic_guide_1)
    }

    override fun getCountOfContents(): Int {
        return imageIds.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View {
        val view = createImageView(position)
        container?.addView(view)
        // The view itself is returned as the page key, which is why destroyView can cast obj back
        // to View to remove it.
        return view
    }

    override fun destroyView(container: ViewGroup?, position: Int, obj: Any?) {
        container?.removeView(obj as View)
    }

    /**
     * 创建图片
     */
    private fun createImageView(i: Int): View {
        // The position indexes imageIds directly, so it must lie in 0 to 4.
        val ivContent = ImageView(context)
        ImageUtils.Builder(context, ivContent)
                .setResourceId(imageIds[i])
                .setDiskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load()
        ivContent.scaleType = ImageView.ScaleType.CENTER_CROP
        return ivContent
    }
}
