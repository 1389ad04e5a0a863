package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe

/**
 * ThirdPaySuccessActivity$$Router$$Autowired: the router's injector of the page's @Autowired
 * fields (generated code the first commit lacks).
 */
class `ThirdPaySuccessActivity$$Router$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as ThirdPaySuccessActivity
        substitute.orderType = substitute.intent.getStringExtra("orderType")
        substitute.privilegeCode = substitute.intent.getStringExtra("privilegeCode")
    }
}
