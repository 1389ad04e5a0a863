/*
 * Copies the orderId and orderType string extras from an EvaluatePrivilegeActivity's launching
 * intent into its matching fields when inject is called; passing any other object makes the cast
 * throw ClassCastException.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * 自动生成——EvaluatePrivilegeActivity$$Router$$Autowired
 */
class `EvaluatePrivilegeActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(`object`: Any) {
        //service注入
        jsonService = JsonService.Factory.getInstance().create()
        //属性注入
        val substitute = `object` as EvaluatePrivilegeActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
        substitute.orderType = substitute.intent.getStringExtra("orderType")
    }
}
