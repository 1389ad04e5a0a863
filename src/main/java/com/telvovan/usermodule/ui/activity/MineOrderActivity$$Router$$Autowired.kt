/*
 * Fills MineOrderActivity's orderTypeParam and isGotoMain from the launching intent's "orderType"
 * and "isGotoMain" string extras; the cast makes inject fail for any other target.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * 自动注入参数
 */
class `MineOrderActivity$$Router$$Autowired` :ISyringe{
    private var jsonService: JsonService? = null

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute: MineOrderActivity = target as MineOrderActivity
        substitute.orderTypeParam = substitute.intent.getStringExtra("orderType")
        substitute.isGotoMain = substitute.intent.getStringExtra("isGotoMain")
    }
}
