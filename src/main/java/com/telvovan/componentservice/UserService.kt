/*
 * Declares the user-module service. It hands out the Mine and PrivilegeCase fragments and the
 * coupon and address-manager activity instances, and it reports view positions inside a given
 * fragment as ViewLocations.
 */
package com.telvovan.componentservice

import android.app.Activity
import android.support.v4.app.Fragment

import com.telvovan.componentservice.model.ViewLocations
import com.telvovan.libcore.base.AppBaseActivity

interface UserService {
    /**
     * 获取 MineFragment
     */
    fun getMineFragment(): Fragment

    /***
     * 获取 PrivilegeCaseFragment
     */
    fun getPrivilegeCaseFragment(): Fragment

    /**
     * 获取优惠券
     */
    fun getCouponActivity(): AppBaseActivity<Any>


    /**
     * 常用地址
     */
    fun getAddressManagerActivity(): Activity
    /**
     * 获取片段中视图的位置
     */
    fun getLocationList(fragment: Fragment?): ViewLocations?
}
