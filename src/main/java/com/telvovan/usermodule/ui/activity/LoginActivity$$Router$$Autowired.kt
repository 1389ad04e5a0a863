package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `LoginActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    /**
     * Copies the "isFinishBefore" extra into finishBeforeFlag; a missing extra leaves it null.
     */
    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as LoginActivity
        substitute.finishBeforeFlag = substitute.intent.getStringExtra("isFinishBefore")
    }
}
