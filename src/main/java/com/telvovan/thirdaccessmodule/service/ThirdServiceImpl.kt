/*
 * Exposes the featured list screen to other modules by returning a new FeaturedListFragment on
 * each call.
 */
package com.telvovan.thirdaccessmodule.service

import android.support.v4.app.Fragment

import com.telvovan.componentservice.ThirdService
import com.telvovan.thirdaccessmodule.ui.fragment.FeaturedListFragment

class ThirdServiceImpl : ThirdService {
    override fun getFeaturedFragment(): Fragment = FeaturedListFragment()
}
