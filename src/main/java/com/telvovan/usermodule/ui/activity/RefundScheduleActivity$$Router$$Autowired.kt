/*
 * Fills RefundScheduleActivity's orderType and orderId from same-named string intent extras. A
 * missing extra stays null, and initViews later turns it into zero.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

// Copies the router's intent extras into the activity's @Autowired fields
class `RefundScheduleActivity$$Router$$Autowired` : ISyringe {

  private var jsonService: JsonService? = null

  override fun inject(target: Any?) {
    jsonService = JsonService.Factory.getInstance().create()
		// The cast throws for any other target class.
		val substitute = target as RefundScheduleActivity
		substitute.orderType = substitute.intent.getStringExtra("orderType")
		substitute.orderId = substitute.intent.getStringExtra("orderId")
  }

}
