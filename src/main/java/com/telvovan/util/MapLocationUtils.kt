/*
 * Gets one AMap location fix and hands it to the caller's listener, putting a position built from
 * server settings in its place when the device reports an error. requestLocation wraps the
 * caller's listener and stores it. startLocating then builds a new client with high-accuracy,
 * once-only options, registers that listener and starts it. The client is destroyed after its one
 * callback. The companion keeps one shared instance.
 */
package com.telvovan.util

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.telvovan.libcore.net.ServerSettings

class MapLocationUtils(private val mContext: Context) {

    companion object {
        var instance: MapLocationUtils? = null
        /**
         * Creates the instance on the first call only; later calls return that instance and ignore
         * their context.
         */
        fun getOrCreateInstance(context: Context): MapLocationUtils {
            if (instance == null) {
                instance = MapLocationUtils(context)
            }
            return instance as MapLocationUtils
        }
    }

    interface PermissionsDenied {
        fun onRequestPermissionsDenied()
    }

    private var locationClient: AMapLocationClient? = null
    private var locationListener: AMapLocationListener? = null
    private var clientOption: AMapLocationClientOption? = null

    private fun startLocating() {
        //初始化client
        val client = AMapLocationClient(mContext)
        // This copies the listener into a local, so the client keeps the listener that was set
        // when it started, even if a later requestLocation replaces the field.
        val listener = locationListener
        locationClient = client
        clientOption = AMapLocationClientOption()
        // A single fix: the client is done once it has delivered it.
        locationClient!!.setLocationListener { location ->
            listener?.onLocationChanged(location)
            client.onDestroy()
        }
        //设置定位模式为高精度模式
        clientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //true表示单次定位；false表示多次定位
        clientOption!!.setOnceLocation(true)
        //设置是否返回最新GPS定位结果
        clientOption!!.setOnceLocationLatest(true)
        //给定位客户端对象设置定位参数
        locationClient!!.setLocationOption(clientOption)
        //启动定位
        locationClient!!.startLocation()
    }

    fun requestLocation(aMapLocationListener: AMapLocationListener) {
        // Must be set before startLocating, which registers the current listener on the new
        // client. Where the device gives no fix, the position of the settings (location.*) stands in.
        locationListener = AMapLocationListener { location ->
            aMapLocationListener.onLocationChanged(if (location != null && location.errorCode == 0) location else settingsLocation() ?: location)
        }
        // Each call starts a new client. If the settings have no city, the device's result is
        // passed through unchanged, even when it is null or carries an error code.
        startLocating()
    }

    /**
     * Returns null when location.city is empty, so the caller keeps the device's result. Otherwise
     * every field comes from the settings, with latitude and longitude parsed as doubles.
     */
    private fun settingsLocation(): AMapLocation? {
        val settingsCity = ServerSettings.get("location.city")
        if (settingsCity.isEmpty()) {
            return null
        }
        return AMapLocation("settings").apply {
            latitude = ServerSettings.get("location.latitude").toDouble()
            longitude = ServerSettings.get("location.longitude").toDouble()
            province = ServerSettings.get("location.province")
            city = settingsCity
            district = ServerSettings.get("location.district")
            address = ServerSettings.get("location.address")
            poiName = ServerSettings.get("location.poiName")
            street = ServerSettings.get("location.street")
            setNumber(ServerSettings.get("location.streetNum"))
            cityCode = ServerSettings.get("location.cityCode")
            adCode = ServerSettings.get("location.adCode")
        }
    }


}
