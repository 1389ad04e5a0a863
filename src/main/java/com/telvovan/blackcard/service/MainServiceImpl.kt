/*
 * Implements the shared MainService interface for other modules. Location questions are passed to
 * the CustomApplication singleton: the located city, the last map location and new location
 * requests. The Qiyu Unicorn SDK gets refreshed chat options with a new right-hand avatar. The
 * class holds no state, so its results reflect whatever CustomApplication last stored.
 */
package com.telvovan.blackcard.service

import android.app.Activity
import android.content.Context
import com.amap.api.location.AMapLocation
import com.qiyukf.unicorn.api.Unicorn
import com.telvovan.blackcard.CustomApplication
import com.telvovan.blackcard.utils.QiyuConfigUtils
import com.telvovan.componentservice.MainService

/**
 * MainServiceImpl
 */
class MainServiceImpl : MainService {

    override fun getLocateCityName(): String? = CustomApplication.INSTANCE.getCity()

    override fun updateQiyuRightHeadAvatar(context: Context?, rightAvatar: String?) {
        // The options are rebuilt by QiyuConfigUtils around the given avatar and then handed to
        // Unicorn.updateOptions.
        Unicorn.updateOptions(QiyuConfigUtils.getOptions(context, rightAvatar))
    }

    override fun getLocateMapLocation(): AMapLocation? = CustomApplication.INSTANCE.getLastLocation()

    override fun startLocation(activity: Activity?) {
        CustomApplication.INSTANCE.requestLocation(activity)
    }
}
