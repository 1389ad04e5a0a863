/*
 * Copies the "orderId" string extra of the launching intent into GeneOrderActivity.orderId. Any
 * other target type fails the cast with ClassCastException.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `GeneOrderActivity$$Router$$Autowired`: ISyringe {
    private lateinit var jsonService: JsonService

    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as GeneOrderActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
