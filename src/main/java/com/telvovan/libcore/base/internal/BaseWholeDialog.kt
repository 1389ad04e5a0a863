/*
 * Base full-screen dialog fragment with a dimmed backdrop. onCreate sets a full-screen theme with
 * no action bar, and onCreateView sets up the window before the superclass builds the content.
 */
package com.telvovan.libcore.base.internal

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog基类 占全屏 背景半透明
 */
abstract class BaseWholeDialog : BaseDialogFragment() {


    /**
     * 将layout布局文件转为View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features such as no-title must be requested before content is added, so this runs
        // before super.onCreateView.
        initWindowStyle()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes.
        setStyle(0, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    /**
     * 初始化相关参数
     */
    private fun initWindowStyle() {
        //去除标题以及对话框主题风格

        val dialog = dialog
        val window = dialog.window

        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // The alpha is 0xdf (223 of 255), giving black at about 87% opacity.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#df000000")))

        // Tapping outside the content or pressing back dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
