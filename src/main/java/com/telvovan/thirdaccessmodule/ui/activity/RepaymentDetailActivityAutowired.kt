package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

/**
 * Fills the router's @Autowired fields of [RepaymentDetailActivity] from its intent extras.
 * The router finds this class by its name.
 */
class `RepaymentDetailActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null
    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as RepaymentDetailActivity
        // Each extra is read as a String, and a missing extra yields null. pid is parsed to Long
        // only where the activity uses it.
        substitute.uid = substitute.getIntent().getStringExtra("uid")
        substitute.loanno = substitute.getIntent().getStringExtra("loanno")
        substitute.pid = substitute.getIntent().getStringExtra("pid")
    }

}
