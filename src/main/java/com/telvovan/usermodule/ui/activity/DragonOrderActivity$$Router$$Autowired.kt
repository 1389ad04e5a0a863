package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe

/**
 * Fills orderId from the intent's "orderId" string extra (the router's generated injector).
 */
class `DragonOrderActivity$$Router$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as DragonOrderActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
