/*
 * Copies the "selectCount" string extra of a BookerListActivity's intent into its selectCount
 * field whenever inject is called with that activity.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `BookerListActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null


    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as BookerListActivity


        substitute.selectCount = substitute.intent.getStringExtra("selectCount")
    }
}
