package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `EditNickNameActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    /**
     * Copies the "nickName" extra into the activity; a missing extra leaves it null.
     */
    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as EditNickNameActivity
        substitute.nickName = substitute.intent.getStringExtra("nickName")
    }
}
