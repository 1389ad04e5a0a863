/*
 * Title bar view that inflates its layout into itself at construction. Each setter looks up its
 * child view by id when it runs.
 */
package com.telvovan.view

import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvovan.component.R

/**
 * The pickers' title bar: back, a title and an optional icon on the right.
 */
class NavigationView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
        RelativeLayout(context, attributeSet) {

    init {
        // Passing this as the root makes the inflated views children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.wd_bigdata_view_navigation, this)
        // With the as? cast, back does nothing when the view's context is not an Activity, such as
        // a ContextWrapper.
        findViewById<View>(R.id.backBtn).setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTV).text = title
    }

    fun setNextRes(@DrawableRes res: Int) {
        findViewById<ImageView>(R.id.nextIV).run {
            setImageResource(res)
            visibility = View.VISIBLE
        }
    }

    fun setOnNextClickListener(listener: OnClickListener) {
        // A listener can be set before the icon; clicks arrive only once setNextRes has made the
        // icon visible.
        findViewById<View>(R.id.nextIV).setOnClickListener(listener)
    }
}
