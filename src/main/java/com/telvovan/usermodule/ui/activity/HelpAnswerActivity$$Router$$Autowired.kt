/*
 * Copies the "typeName" and "type" string extras from the launching intent into the matching
 * fields of a HelpAnswerActivity. inject casts its target, so it accepts only that activity.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `HelpAnswerActivity$$Router$$Autowired`: ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as HelpAnswerActivity
        substitute.typeName = substitute.intent.getStringExtra("typeName")
        substitute.typeId = substitute.intent.getStringExtra("type")

    }
}
