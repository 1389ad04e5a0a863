package com.luojilab.gen.router

import com.luojilab.component.componentlib.router.ui.BaseCompRouter

/**
 * Route table of host "hotel": every @RouteNode page of the module, path -> activity.
 */
class HotelUiRouter : BaseCompRouter() {
    override fun getHost(): String = "hotel"

    override fun initMap() {
        routeMapper["/hotelcitylist"] = "com.telvovan.hotelmodule.ui.activity.HotelCityListActivity" // 酒店城市列表页面
        routeMapper["/hotellist"] = "com.telvovan.hotelmodule.ui.activity.HotelListActivity" // 某一城市酒店列表
    }
}
