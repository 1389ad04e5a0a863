package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe

/**
 * Fills orderId from the intent's "orderId" string extra (the router's generated injector).
 */
class `CoffeeOrderDetailActivity$$Router$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as CoffeeOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
