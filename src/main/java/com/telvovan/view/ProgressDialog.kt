package com.telvovan.view

import android.app.Dialog
import android.content.Context
import com.telvovan.component.R

/**
 * 加载框 of the pickers; a request's subscriber dismisses it.
 */
class ProgressDialog(context: Context?) : Dialog(context, R.style.wd_ui_CustomProgressDialog) {
    init {
        setContentView(R.layout.wd_ui_layout_dialog_progress)
        setCanceledOnTouchOutside(false)
    }

    fun showLoading() {
        show()
    }
}
