/*
 * Fills DriveOrderDetailActivity.orderId from the launching intent's "orderId" string extra.
 * inject casts its target, so any other object throws ClassCastException.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * [DriveOrderDetailActivity]的自动装配信息
 */
class `DriveOrderDetailActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as DriveOrderDetailActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }
}
