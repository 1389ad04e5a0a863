/*
 * Copies route extras into EditSignatureActivity's fields. inject casts its target, so it needs
 * that activity with its intent set.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `EditSignatureActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as EditSignatureActivity
        // Gives null when the intent has no "signature" extra.
        substitute.signature = substitute.intent.getStringExtra("signature")
    }
}
