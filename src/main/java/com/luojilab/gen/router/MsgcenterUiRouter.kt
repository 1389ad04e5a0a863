package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "msgcenter": every @RouteNode page of the module, path -> activity.
 */
class MsgcenterUiRouter : BaseCompRouter() {
    override fun getHost(): String = "msgcenter"

    override fun initMap() {
        routeMapper["/msg"] = "com.telvovan.msgcentermodule.ui.activity.MessageCenterActivity" // 消息中心
    }
}
