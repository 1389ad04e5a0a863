/*
 * Confirm-button handler that reports the adapter's selected car to the optional listener and then
 * cancels the dialog.
 */
package com.telvovan.component.city.dialog

import android.view.View

internal class CarChooseDialogConfirmListener(private val dialog: CarChooseDialog, private val listener: CarChooseDialog.OnCarClickListener?) : View.OnClickListener {

    override fun onClick(v: View) {
        val vinCarBean = dialog.adapter.getSelectedItem()
        // With nothing selected the click does nothing and the dialog stays open; the listener is
        // skipped when null, but the dialog still closes.
        if (vinCarBean != null) {
            listener?.also {
                it.onCarClick(vinCarBean)
            }
            dialog.cancel()
        }
    }

}
