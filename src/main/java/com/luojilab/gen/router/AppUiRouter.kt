package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "app": every @RouteNode page of the module, path -> activity.
 */
class AppUiRouter : BaseCompRouter() {
    override fun getHost(): String = "app"

    override fun initMap() {
        routeMapper["/citySelect"] = "com.telvovan.blackcard.ui.activity.CitySelectActivity" // 城市选择页面
        routeMapper["/main"] = "com.telvovan.blackcard.ui.activity.MainActivity" // 主页面
        routeMapper["/testthirdweb"] = "com.telvovan.blackcard.ui.activity.TestThirdWebActivity" // 测试第三方网页
        routeMapper["/thirdweb"] = "com.telvovan.blackcard.ui.activity.ThirdWebActivity" // 第三方webview
        routeMapper["/web"] = "com.telvovan.blackcard.ui.activity.CordovaWebActivity" // 网页
    }
}
