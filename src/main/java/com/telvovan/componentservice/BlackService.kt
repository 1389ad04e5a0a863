/*
 * Declares the service that supplies the Black fragment and reports where views sit inside a given
 * fragment.
 */
package com.telvovan.componentservice

import android.support.v4.app.Fragment

import com.telvovan.componentservice.model.ViewLocations

interface BlackService {

    /**
     * 获取 BlackFragment
     */
    fun getBlackFragment(): Fragment

    /**
     * 获取片段中视图的位置
     */
    fun getLocationList(fragment: Fragment?): ViewLocations?
}
