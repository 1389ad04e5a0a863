/*
 * Fills a CipOrderDetailActivity's orderId when the router calls inject. It casts the target to
 * that activity and copies the intent's "orderId" string extra.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `CipOrderDetailActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as CipOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
