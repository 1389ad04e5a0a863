package com.telvovan.blackcard

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.igexin.sdk.PushManager
import com.qiyukf.unicorn.api.Unicorn
import com.telvovan.appmonitor.Monitor
import com.telvovan.appmonitor.model.CustomInfo
import com.telvovan.appmonitor.model.EntryParam
import com.telvovan.appmonitor.model.RuleFilter
import com.luojilab.component.componentlib.router.Router
import com.previewlibrary.ZoomMediaLoader
import com.telvovan.base.gatewaymodule.GateWayModule
import com.telvovan.blackcard.service.GetuiIntentService
import com.telvovan.blackcard.ui.activity.DefaultErrorActivity
import com.telvovan.blackcard.ui.activity.SplashActivty
import com.telvovan.blackcard.utils.CustomActivityOnCrash
import com.telvovan.blackcard.utils.GlideImageLoader
import com.telvovan.blackcard.utils.QiyuConfigUtils
import com.telvovan.commonplugin.utils.SpfUtils
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.lifecycle.ITrackerContext
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.net.NetSecurity
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.ServerSettings
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ZoomImageLoader
import com.telvovan.util.MapLocationUtils
import com.zalbelor.corelib.utils.CUtils
import com.telvovan.util.MyImageLoader
import com.telvovan.utilmodule.ToastUtil

/**
 * The application: points the network at the backend of the settings, starts each module
 * (IApplicationLike) and feeds the activity stack.
 */
open class CustomApplication : Application(), ITrackerContext {
    private var city: String? = null
    private var lastLocation: AMapLocation? = null

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        ServerSettings.init(this)
        ToastUtil.init(this)
        SpfUtils.init(this)
        // the settings store keeps the application: pages made before any activity (a tab's fragment) read it
        com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(this)
        MyImageLoader.init(this)
        GateWayModule.baseUrl = ServerSettings.host("gateway")
        RetrofitUtils.init(ServerSettings.host("api"), ServerSettings.host("enc"),
                NetSecurity.getInstace(this).secret, this)
        registerActivityLifecycleCallbacks(ActivityStackCallbacks())
        Tracker.init(this)
        // the app module's name (com.telvovan.blackcard): the events' utm names it before the page
        Tracker.setProjectName("blackcard")
        // before the monitor, whose crash capture then runs first and hands on to the crash screen
        CustomActivityOnCrash.install(this, DefaultErrorActivity::class.java, SplashActivty::class.java, true)
        Monitor.init(EntryParam(this, MonitorInfo(), RuleFilter()))
        CUtils.init(this)
        PushManager.getInstance().initialize(this)
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService::class.java)
        Unicorn.init(this, ServerSettings.get("qiyu.appKey"), QiyuConfigUtils.getOptions(this, null), GlideImageLoader(this))
        ZoomMediaLoader.getInstance().init(ZoomImageLoader())
        COMPONENTS.forEach { Router.registerComponent(it) }
    }

    fun getCity(): String? = city

    fun getLastLocation(): AMapLocation? = lastLocation

    /**
     * One location fix; the result is kept and posted as a LocateEvent. Where the device gives no
     * fix, MapLocationUtils hands out the position of the settings (location.*).
     */
    fun requestLocation(activity: Activity?) {
        MapLocationUtils.getOrCreateInstance(this).requestLocation { location ->
            val fix = if (location != null && location.errorCode == 0) location else null
            if (fix != null) {
                lastLocation = fix
                city = fix.city
            }
            RxBus.getDefault().post(LocateEvent(fix != null, fix == null && activity != null, fix?.city))
        }
    }

    /** The app's part of the monitor reports: the product and the signed-in user. */
    private inner class MonitorInfo : CustomInfo() {
        override fun getUserId(): String = Tracker.visitorId

        override fun getProductName(): String = getString(R.string.app_name)
    }

    private class ActivityStackCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityLifeManager.getInstance().addActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            ActivityLifeManager.getInstance().onActivityStarted()
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            ActivityLifeManager.getInstance().onActivityStopped()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            ActivityLifeManager.getInstance().removeActivity(activity)
        }
    }

    companion object {
        lateinit var INSTANCE: CustomApplication

        /** The modules' IApplicationLike classes, started in this order. */
        private val COMPONENTS = listOf(
                "com.telvovan.blackcard.MainAppLike",
                "com.telvovan.blackmodule.applike.BlackAppLike",
                "com.telvovan.hotelmodule.applike.HotelAppLike",
                "com.telvovan.msgcentermodule.applike.MsgCenterAppLike",
                "com.telvovan.thirdaccessmodule.applike.ThirdAppLike",
                "com.telvovan.usermodule.applike.UserAppLike")
    }
}
