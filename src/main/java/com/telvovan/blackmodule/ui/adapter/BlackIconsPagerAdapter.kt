/*
 * Feeds a ViewPager where each page shows one BlackIconsData group. The page is inflated with its
 * own RecyclerView laid out as a three-column grid and filled by BlackIconsAdapter. The root view
 * itself is the page key: it is added in instantiateItem, matched in isViewFromObject and removed
 * in destroyItem.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.BlackIconsData

class BlackIconsPagerAdapter(private val context: Context, private val list: List<BlackIconsData>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and then attached to the container below.
        val view = LayoutInflater.from(context).inflate(R.layout.black_item_viewpager_icons, null)
        val rv = view.findViewById<RecyclerView>(R.id.rvIcons)
        val data = list[position]
        // Three columns, so a group of 7 icons fills rows of 3, 3 and 1.
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.adapter = BlackIconsAdapter(context, data.data)
        container?.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container?.removeView(`object` as View?)
    }
}
