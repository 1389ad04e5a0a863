/*
 * Fills the orderId property of a HotelOrderDetailActivity from the launching intent's "orderId"
 * string extra. inject casts its target, so it must be given that activity.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * Auto inject Router params
 */
class `HotelOrderDetailActivity$$Router$$Autowired` : ISyringe {

    private var jsonService: JsonService? = null

    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as HotelOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
