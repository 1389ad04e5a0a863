/*
 * Fills a ReplacementOrderDetailActivity's orderId from the launching intent's "orderId" string
 * extra when the router injects it; any other target type fails the cast.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `ReplacementOrderDetailActivity$$Router$$Autowired` : ISyringe {
  private var jsonService: JsonService? = null

  override fun inject(target: Any?) {
    jsonService = JsonService.Factory.getInstance().create()
    val substitute = target as ReplacementOrderDetailActivity
    substitute.orderId = substitute.intent.getStringExtra("orderId")
  }
}
