/*
 * Injects the "orderId" intent extra into the target's orderId field; the target must be a
 * GolfOrderDetailActivity, or the cast throws.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `GolfOrderDetailActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as GolfOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
