/*
 * Copies the "uid" and "loanNo" string extras from the target's launch intent into
 * ChangeRecordListActivity's fields; inject casts its target to that activity, so any other target
 * throws ClassCastException.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `ChangeRecordListActivity$$Router$$Autowired` : ISyringe {

    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as ChangeRecordListActivity
        substitute.uid = substitute.intent.getStringExtra("uid")
        substitute.loanNo = substitute.intent.getStringExtra("loanNo")
    }
}
