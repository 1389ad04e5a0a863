/*
 * Click handler that cancels the car-choice dialog it was given.
 */
package com.telvovan.component.city.dialog

import android.view.View

internal class CarChooseDialogCancelListener(private val dialog: CarChooseDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.cancel()
    }

}
