/*
 * Supplies ViewPager pages for a list of gifts. Each page is inflated on demand with the gift
 * image and a claimed badge, and a click opens the gift content route with the bean attached.
 * notifyDataSetChanged and getItemPosition share pendingRefreshCount, so a refresh rebuilds
 * existing pages instead of keeping their old views.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.GiftCenterBean

/**
 * Description :礼物
 *
 */
class GiftCenterPagerAdapter(val context: Context, gifts: List<GiftCenterBean>) : PagerAdapter() {
    /**
     * Counts how many upcoming getItemPosition calls answer POSITION_NONE. It is set to the gift
     * count on refresh and decremented on each call.
     */
    private var pendingRefreshCount: Int = 0

    var gifts: List<GiftCenterBean> = gifts
        private set

    override fun getCount(): Int {
        return gifts.size
    }

    override fun notifyDataSetChanged() {
        // Set before super, because the ViewPager then queries getItemPosition for each live page.
        // With 3 gifts, the first 3 queries return POSITION_NONE, so those pages are destroyed and
        // re-created.
        pendingRefreshCount = gifts.size
        super.notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return if (pendingRefreshCount > 0) {
            pendingRefreshCount--
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.user_viewpager_item_gift_center, null)
        // The index is wrapped by the list size. Because getCount equals that size, positions
        // normally pass through unchanged; for example, position 5 with 4 gifts would pick index
        // 1.
        val gift = gifts[position % gifts.size]
        val mIvIcon = view.findViewById<ImageView>(R.id.ivGift)
        ImageUtils.Builder(context,mIvIcon).setUrl(gift.briefImg).load()
        container.addView(view)
        view?.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("giftBean", gift)
            UIRouter.getInstance().openUri(context, "Black://user/giftContent", bundle)
        }
        // Badge visibility is set in both branches and shown only when operateStatus equals
        // TYPE_HAS_GET.
        if (gift.operateStatus == GiftCenterBean.TYPE_HAS_GET) {
            val ivGiftHasGet = view.findViewById<View>(R.id.ivGiftHasGet)
            ivGiftHasGet.visibility = View.VISIBLE
        } else {
            val ivGiftHasGet = view.findViewById<View>(R.id.ivGiftHasGet)
            ivGiftHasGet.visibility = View.GONE
        }
        return view
    }

    /**
     * The page view added in instantiateItem is its own key object, so destroyItem removes it
     * directly and isViewFromObject compares by equality.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
