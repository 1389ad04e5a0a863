/*
 * Copies the productSpecCode, productSpecCount and selectCouponCode string extras into the
 * matching SelectCouponActivity fields. A missing extra leaves its field null.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `SelectCouponActivity$$Router$$Autowired` : ISyringe {

    private var jsonService : JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as SelectCouponActivity
        substitute.productSpecCode = substitute.intent.getStringExtra("productSpecCode")
        substitute.productSpecCount = substitute.intent.getStringExtra("productSpecCount")
        substitute.selectCouponCode = substitute.intent.getStringExtra("selectCouponCode")
    }
}
