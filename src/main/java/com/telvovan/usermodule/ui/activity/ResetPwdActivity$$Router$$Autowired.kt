/*
 * Copies the "mobile" and "token" string extras of the intent that launched a ResetPwdActivity
 * into its mobile and smsToken fields when the router calls inject.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `ResetPwdActivity$$Router$$Autowired`: ISyringe {
    private var jsonService: JsonService? = null

    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as ResetPwdActivity
        substitute.mobile = substitute.intent.getStringExtra("mobile")
        substitute.smsToken = substitute.intent.getStringExtra("token")
    }
}
