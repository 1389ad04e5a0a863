/*
 * Shows a one-button first-login tip as a full-screen dialog anchored to the bottom; its button
 * only dismisses it and nothing is posted. The window is prepared in three lifecycle steps.
 * onCreate sets the full-screen theme. onCreateView removes the title and sets a semi-transparent
 * black background before the layout is inflated. onStart applies gravity, zero padding and full
 * size once the dialog is shown.
 */
package com.telvovan.usermodule.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.telvovan.libcore.base.internal.BaseDialogFragment
import com.telvovan.usermodule.R

class FirstTimeLoginTipDialog : BaseDialogFragment() {
    override fun getContentViewLayoutID(): Int = R.layout.user_dialog_first_login_tip

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvIKnom).setOnClickListener { this@FirstTimeLoginTipDialog.dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // This is placed after super.onStart, where DialogFragment shows the dialog, so these
        // window settings act on the visible window.
        dialog?.run {
            window.setGravity(Gravity.BOTTOM)
        }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupWindow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun setupWindow() {
        val window = dialog.window!!
        // 去掉Dialog的title，需要在setContentView()之前调用
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))
        dialog.setCanceledOnTouchOutside(false)
    }
}
