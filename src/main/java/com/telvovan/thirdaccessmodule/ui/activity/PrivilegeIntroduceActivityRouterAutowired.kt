/*
 * Injects route parameters into a PrivilegeIntroduceActivity by casting the target and copying its
 * intent's "type" extra into pageType; any other target fails the cast.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `PrivilegeIntroduceActivity$$Router$$Autowired` : ISyringe {

    private var jsonService: JsonService? = null

    override fun inject(t: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = t as PrivilegeIntroduceActivity
        substitute.pageType = substitute.intent.getStringExtra("type")
    }
}
