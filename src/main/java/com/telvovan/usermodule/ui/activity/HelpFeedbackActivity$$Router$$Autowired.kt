/*
 * Copies the "parentTypeId" intent extra into HelpFeedbackActivity; a missing extra leaves the
 * field null.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `HelpFeedbackActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as HelpFeedbackActivity
        substitute.parentTypeId = substitute.intent.getStringExtra("parentTypeId")
    }
}
