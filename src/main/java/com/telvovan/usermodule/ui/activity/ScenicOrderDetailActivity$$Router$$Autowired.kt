/*
 * Fills ScenicOrderDetailActivity.orderId from the intent's "orderId" string extra; the target
 * must be a non-null ScenicOrderDetailActivity or the cast throws.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `ScenicOrderDetailActivity$$Router$$Autowired` : ISyringe {

    private var jsonService : JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as ScenicOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
