/*
 * Copies the orderId string extra from the activity's intent into
 * CarCleanOrderDetailActivity.orderId when inject runs; any other target type makes the cast throw
 * ClassCastException.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

public class `CarCleanOrderDetailActivity$$Router$$Autowired` : ISyringe {

    private var jsonService : JsonService? = null

    public override fun inject(target: Any) {
        jsonService = JsonService.Factory.getInstance().create()

        val substitute = target as CarCleanOrderDetailActivity

        substitute.orderId = substitute.intent.getStringExtra("orderId")
    }

}
