/*
 * Implements BlackService by creating a new BlackFragment on each call and reading location data
 * only from BlackFragment instances, returning null for any other fragment or null.
 */
package com.telvovan.blackmodule.service

import android.support.v4.app.Fragment
import com.telvovan.blackmodule.ui.fragment.BlackFragment
import com.telvovan.componentservice.BlackService
import com.telvovan.componentservice.model.ViewLocations

class BlackServiceImpl : BlackService {
    override fun getBlackFragment(): Fragment = BlackFragment()

    override fun getLocationList(blackFragment: Fragment?): ViewLocations? {
        if (blackFragment is BlackFragment) {
            return blackFragment.getPrivilegeLocations()
        }
        return null

    }
}
