/*
 * Pages a ViewPager through groups of icons: each MulConfigVOBean becomes one page holding a
 * four-column grid backed by its own BlackGroupAdapter. Pages are attached in instantiateItem and
 * removed in destroyItem, and the page view itself serves as the key object.
 */
package com.telvovan.blackmodule.ui.adapter

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MulConfigVOBean
import com.telvovan.blackmodule.ui.fragment.BlackFragment

/**
 * @Description：黑名单的页面级adapter（每行4个图标）
 */
class BlackGroupPagerAdapter(private val fragment: BlackFragment, private val groups: List<MulConfigVOBean>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return groups.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflating with a null root drops the layout root's layout attributes; addView then
        // supplies the container's defaults.
        val inflate = LayoutInflater.from(fragment.context).inflate(R.layout.black_item_viewpager_group, null)
        val recyclerView = inflate.findViewById(R.id.rvIcons) as RecyclerView

        val mulConfigVOBean = groups[position]

        // Four columns, so a group of 10 entries fills three rows, the last holding 2.
        recyclerView.layoutManager = GridLayoutManager(fragment.context,4)
        recyclerView.adapter = BlackGroupAdapter(fragment, mulConfigVOBean.data)

        container.addView(inflate)
        return inflate
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }
}
