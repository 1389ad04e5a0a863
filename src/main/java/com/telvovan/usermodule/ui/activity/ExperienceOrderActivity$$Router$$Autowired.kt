/*
 * Copies the launching intent's "orderId" string extra into ExperienceOrderActivity.orderId when
 * inject runs; the argument must be that activity or the cast throws.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `ExperienceOrderActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService?=null

    override fun inject(`object`: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
		var targetAutowired: ExperienceOrderActivity=`object` as ExperienceOrderActivity
			targetAutowired.orderId=targetAutowired.intent.getStringExtra("orderId")
    }
}
