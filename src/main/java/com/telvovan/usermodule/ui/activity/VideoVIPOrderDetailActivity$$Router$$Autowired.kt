/*
 * Copies the "orderId" intent extra into the orderId field of VideoVIPOrderDetailActivity when
 * inject receives that activity.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `VideoVIPOrderDetailActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as VideoVIPOrderDetailActivity
        // Null when the intent has no such extra, and the activity then uses id 0.
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
