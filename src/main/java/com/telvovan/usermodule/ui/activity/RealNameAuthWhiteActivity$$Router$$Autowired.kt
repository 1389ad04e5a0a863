/*
 * Fills the three routed string fields of a RealNameAuthWhiteActivity from same-named intent
 * extras. An absent extra leaves its field null. Inject has to run before initViews reads
 * isNeedShowJumpBtn.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

// Copies the router's intent extras into the activity's @Autowired fields
class `RealNameAuthWhiteActivity$$Router$$Autowired` : ISyringe {

  private var jsonService: JsonService? = null

  override fun inject(target: Any?) {
    jsonService = JsonService.Factory.getInstance().create()
		// The cast throws for any target that is not a RealNameAuthWhiteActivity.
		val substitute = target as RealNameAuthWhiteActivity
		substitute.isNeedShowJumpBtn = substitute.intent.getStringExtra("isNeedShowJumpBtn")
		substitute.isFinishPage = substitute.intent.getStringExtra("isFinishPage")
		substitute.isGotoMain = substitute.intent.getStringExtra("isGotoMain")
  }

}
