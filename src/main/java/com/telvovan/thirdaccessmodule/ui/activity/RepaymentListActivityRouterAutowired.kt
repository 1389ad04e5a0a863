/*
 * Copies the "uid" intent extra into RepaymentListActivity's uid field when the router calls
 * inject with that activity. Any other target type fails the cast.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `RepaymentListActivity$$Router$$Autowired` : ISyringe {

    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as RepaymentListActivity
        // getStringExtra returns null when the extra is absent, so uid is left null.
        substitute.uid = substitute.intent.getStringExtra("uid")
    }
}
