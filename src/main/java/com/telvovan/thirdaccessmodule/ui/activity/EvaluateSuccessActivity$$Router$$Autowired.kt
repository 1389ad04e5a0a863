/*
 * Copies the orderType string extra from the launching intent of the EvaluateSuccessActivity
 * passed to inject into its orderType field; any other object type makes the cast throw.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * 自动生成——EvaluateSuccessActivity$$Router$$Autowired
 */
class `EvaluateSuccessActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(`object`: Any) {
        //service注入
        jsonService = JsonService.Factory.getInstance().create()
        //属性注入
        val substitute = `object` as EvaluateSuccessActivity
        substitute.orderType = substitute.intent.getStringExtra("orderType")
    }
}
