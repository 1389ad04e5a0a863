/*
 * City-click handler for the district dialog: any pick just dismisses the dialog, ignoring the
 * city passed in.
 */
package com.telvovan.component.city.dialog

import com.telvovan.component.city.adapter.SecondCityListAdapter
import com.telvovan.http.City

internal class DistrictDialogCityClickListener(private val dialog: DistrictDialog) : SecondCityListAdapter.OnCityClickListener {

    override fun onCityClick(city: City) {
        dialog.dismiss()
    }
}
