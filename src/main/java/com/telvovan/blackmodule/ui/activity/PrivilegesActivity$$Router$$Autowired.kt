/*
 * Fills PrivilegesActivity.typeIndex from the launching intent's "typeIndex" string extra. inject
 * must receive a PrivilegesActivity, since the cast throws for any other target or null.
 */
package com.telvovan.blackmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * 参数自动注入
 */
public open class `PrivilegesActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substituteTarget = target as PrivilegesActivity
        substituteTarget.typeIndex = substituteTarget.intent.getStringExtra("typeIndex")
    }
}
