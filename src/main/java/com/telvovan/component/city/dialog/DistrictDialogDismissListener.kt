/*
 * Click handler that dismisses the district dialog it was given.
 */
package com.telvovan.component.city.dialog

import android.view.View

internal class DistrictDialogDismissListener(private val dialog: DistrictDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
