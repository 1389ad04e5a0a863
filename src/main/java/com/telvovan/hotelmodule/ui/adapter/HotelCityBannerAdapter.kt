/*
 * Supplies the pages of an auto-switching view pager, one ImageView per BannerBean. Each image is
 * loaded from a URL or a drawable resource id, and tapping it opens the banner's link through the
 * UI router. Pager positions are wrapped onto the banner list, so positions beyond its size are
 * allowed.
 */
package com.telvovan.hotelmodule.ui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.hotelmodule.model.BannerBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.view.AutoSwitchViewPager

class HotelCityBannerAdapter(context: Context, banners: List<BannerBean>) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {
    val context: Context = context
    private val count: Int = banners.size
    private val banners: List<BannerBean> = banners

    override fun getCountOfContents(): Int {
        return count
    }

    override fun instantiateView(container: ViewGroup, position: Int): View? {
        var view: View? = null
        if (getCount() == 0) {
            return null
        } else {
            // Wraps any pager position onto a banner index; for example, position 7 with 3 banners
            // gives index 1.
            val truePos = position % count
            view = createBannerView(banners[truePos], truePos)
            container.addView(view)
        }
        return view
    }

    override fun destroyView(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Matching by identity works because instantiateView returns the added view itself as the
        // page object.
        return view === `object`
    }

    private fun createBannerView(banner: BannerBean, position: Int): View {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val builder = ImageUtils.Builder(context, imageView)
        // Any value not starting with "http" is parsed as an integer resource id, and toInt throws
        // NumberFormatException for non-numeric text.
        if (banner.imgUrl.startsWith("http")) {
            builder.setUrl(banner.imgUrl).load()
        } else {
            builder.setResourceId(banner.imgUrl.toInt()).load()
        }

        imageView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", banner.linkUrl)
            UIRouter
                .getInstance()
                .openUri(context, "Black://app/web", bundle)
        }

        return imageView
    }
}
