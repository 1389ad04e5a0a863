/*
 * Router injector that copies the "orderId" intent extra into TravelOrderActivity.orderId.
 */
package com.telvovan.usermodule.ui.activity

import com.luojilab.component.componentlib.router.ISyringe
import com.luojilab.component.componentlib.service.JsonService

class `TravelOrderActivity$$Router$$Autowired` : ISyringe {
     private var jsonService: JsonService?  = null

     override fun inject(`object`: Any) {

         jsonService = JsonService.Factory.getInstance().create()

         // Any object other than a TravelOrderActivity makes this cast throw ClassCastException.
         val alert = `object` as TravelOrderActivity
         alert.orderId = alert.intent.getStringExtra("orderId")

     }
      }
