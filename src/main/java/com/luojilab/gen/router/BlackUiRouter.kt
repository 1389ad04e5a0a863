package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "black": every @RouteNode page of the module, path -> activity.
 */
class BlackUiRouter : BaseCompRouter() {
    override fun getHost(): String = "black"

    override fun initMap() {
        routeMapper["/privileges"] = "com.telvovan.blackmodule.ui.activity.PrivilegesActivity" // 特权列表页面
    }
}
