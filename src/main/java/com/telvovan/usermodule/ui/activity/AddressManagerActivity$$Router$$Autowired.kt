package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `AddressManagerActivity$$Router$$Autowired` : ISyringe {
    private var jsonService: JsonService? = null

    /**
     * Copies the six extras into the activity under the field names that read them; a missing
     * extra leaves its field null.
     */
    override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()
        val substitute = target as AddressManagerActivity
        substitute.needShowLeftSelect = substitute.intent.getStringExtra("isNeedShowLeftSelect")
        substitute.poiClickFinish = substitute.intent.getStringExtra("isPoiClickFinish")
        substitute.selectAddressId = substitute.intent.getStringExtra("selectAddressId")
        substitute.needShowLocateView = substitute.intent.getStringExtra("isNeedShowLocateView")
        substitute.needLimitSameCity = substitute.intent.getStringExtra("isNeedLimitSameCity")
        substitute.locateCity = substitute.intent.getStringExtra("locateCity")
    }
}
