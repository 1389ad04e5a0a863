/*
 * A search bar that inflates its layout into itself. Its back button goes to the hosting activity,
 * its search button calls an optional listener with the EditText as the clicked view, and the
 * current input text can be read from it.
 */
package com.telvovan.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvovan.component.R

class NavigationSearchView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    RelativeLayout(context, attributeSet) {

    var onSearchListener: OnClickListener? = null
    var searchView: EditText

    init {
        initView()
        // This must run after initView, because searchAET exists only once the layout has been
        // inflated.
        searchView = findViewById(R.id.searchAET)
    }


    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.wd_bigdata_view_navigation_search, this)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // If the context is not an Activity, the cast throws, and the empty catch makes
                // the click do nothing.
                try {
                    (context as Activity).onBackPressed()
                } catch (e: Exception) {
                }
            }
        })
        findViewById<TextView>(R.id.searchTV).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                onSearchListener?.onClick(findViewById<EditText>(R.id.searchAET))
            }
        })
    }


    fun getSearchText() = findViewById<EditText>(R.id.searchAET).text.toString()
}
