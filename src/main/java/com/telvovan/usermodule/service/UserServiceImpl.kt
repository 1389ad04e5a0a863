/*
 * Implements UserService so other modules can get this module's screens without referring to their
 * classes. Each getter builds a new activity or fragment instance, and getLocationList returns
 * view locations only when it is given this module's mine fragment.
 */
package com.telvovan.usermodule.service

import android.app.Activity
import android.support.v4.app.Fragment

import com.telvovan.componentservice.UserService
import com.telvovan.componentservice.model.ViewLocations
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.usermodule.ui.activity.AddressManagerActivity
import com.telvovan.usermodule.ui.activity.SelectCouponActivity
import com.telvovan.usermodule.ui.fragment.NewMineFragment
import com.telvovan.usermodule.ui.fragment.PrivilegeCaseFragment

class UserServiceImpl : UserService {
    override fun getAddressManagerActivity(): Activity {
        return AddressManagerActivity()
    }

    /**
     * Any other fragment type, and null, yields null.
     */
    override fun getLocationList(fragment: Fragment?): ViewLocations? {
        if (fragment is NewMineFragment) {
            return fragment.getViewLocations()
        }

        return null
    }

    override fun getCouponActivity(): AppBaseActivity<Any> {
        return SelectCouponActivity() as AppBaseActivity<Any>
    }

    override fun getPrivilegeCaseFragment(): Fragment {
        return PrivilegeCaseFragment()
    }

    override fun getMineFragment(): Fragment {
        return NewMineFragment()
    }
}
