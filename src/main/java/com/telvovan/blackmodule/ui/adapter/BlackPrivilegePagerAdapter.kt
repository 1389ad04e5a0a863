/*
 * Supplies privilege cards to an AutoSwitchViewPager. getCountOfContents reports the real number
 * of privileges. instantiateView wraps the incoming position by that size, so higher positions
 * reuse earlier items. Each card shows a Glide image, a title, a description and an optional tag
 * from tips, and opens linkUrl on click. Cards are added to the container when built and removed
 * in destroyView, matched by view identity.
 */
package com.telvovan.blackmodule.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.libcore.utils.setClickOpenUrl
import com.telvovan.libcore.view.AutoSwitchViewPager

class BlackPrivilegePagerAdapter(private val context: Context, private val privileges: List<MobileConfigVO>) : AutoSwitchViewPager.AutoSwitchPagerAdapter() {
    override fun getCountOfContents(): Int {
        return privileges.size
    }

    override fun instantiateView(container: ViewGroup?, position: Int): View? {
        var position = position
        // When count is zero, no card is inflated and no view is returned.
        if (count == 0) return null
        val view = LayoutInflater.from(context).inflate(R.layout.black_item_privilege, null)
        // Wraps the position into the list: with 4 privileges, position 9 becomes 9 % 4 = 1, the
        // second item.
        position = position % privileges.size
        val vo = privileges[position]
        Glide.with(context).load(vo.picUrl).into(view.findViewById<ImageView>(R.id.ivPrivilege))
        val tips = vo.tips
        // Null or empty tips hide the tag with GONE, so it takes no space. Otherwise the tag is
        // shown with the tips text.
        if (tips != null && !tips.isEmpty()) {
            view.findViewById<View>(R.id.tvTag).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTag).text = vo.tips
        } else {
            view.findViewById<View>(R.id.tvTag).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tvPrivilegeTitle).text = vo.title
        view.findViewById<TextView>(R.id.tvPrivilegeDesc).text = vo.desc
        view.setClickOpenUrl(vo.linkUrl)
        container?.addView(view)
        return view
    }

    override fun destroyView(container: ViewGroup?, position: Int, `object`: Any?) {
        // Removes the same view that instantiateView added and returned as the page key.
        container?.removeView(`object` as View?)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


}
