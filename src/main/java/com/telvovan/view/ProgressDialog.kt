package com.telvovan.view

import android.app.Dialog
import android.content.Context
import com.telvovan.component.R

/**
 * 加载框 of the pickers; a request's subscriber dismisses it. It holds its dialog rather than being
 * one, so the code that shows it reaches the views of the page or dialog around it.
 */
class ProgressDialog(context: Context?) {
    private val dialog = Dialog(context, R.style.wd_ui_CustomProgressDialog).apply {
        setContentView(R.layout.wd_ui_layout_dialog_progress)
        setCanceledOnTouchOutside(false)
    }

    fun show() = dialog.show()

    fun showLoading() = show()

    fun dismiss() = dialog.dismiss()
}
