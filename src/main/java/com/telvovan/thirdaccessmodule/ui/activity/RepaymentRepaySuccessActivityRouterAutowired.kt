/*
 * Copies the "repayMoney" intent extra into RepaymentRepaySuccessActivity's repayMoney field when
 * the router calls inject with that activity. Any other target type fails the cast.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `RepaymentRepaySuccessActivity$$Router$$Autowired` : ISyringe {

    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as RepaymentRepaySuccessActivity
        // The extra is read as a String, and it is null when absent.
        substitute.repayMoney = substitute.intent.getStringExtra("repayMoney")
    }
}
