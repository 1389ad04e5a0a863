package com.telvovan.componentservice

import android.app.Activity
import android.content.Context

import com.amap.api.location.AMapLocation

/**
 * main 模块暴露的服务接口
 */
interface MainService {
    /**
     * 开始定位
     */
    fun startLocation(activity: Activity? = null)

    /**
     * 获取定位城市名称
     */
    fun getLocateCityName(): String?

    /**
     * 获取地址信息
     */
    fun getLocateMapLocation(): AMapLocation?

    /**
     * 更新右侧客服头像
     */
    fun updateQiyuRightHeadAvatar(context: Context?, rightAvatar: String?)
}
