/*
 * Copies the cityId and cityName string extras from the launching intent onto a HotelListActivity;
 * inject casts its target, so it accepts only that activity type.
 */
package com.telvovan.hotelmodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `HotelListActivity$$Router$$Autowired` : ISyringe {
    private lateinit var jsonService: JsonService

    override fun inject(target: Any?) {
        jsonService = JsonService.Factory.getInstance().create()
        target as HotelListActivity
        target.cityId = target.getIntent().getStringExtra("cityId")
        target.cityName = target.getIntent().getStringExtra("cityName")
    }
}
