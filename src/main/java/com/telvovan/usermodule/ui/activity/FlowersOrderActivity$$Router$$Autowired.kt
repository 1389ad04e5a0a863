/*
 * Fills FlowersOrderActivity.orderId from the intent extra "orderId"; the target must be a
 * non-null FlowersOrderActivity, or the cast or !! throws.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `FlowersOrderActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {

        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as FlowersOrderActivity?
        substitute!!.orderId = substitute.getIntent().getStringExtra("orderId")
    }
}
