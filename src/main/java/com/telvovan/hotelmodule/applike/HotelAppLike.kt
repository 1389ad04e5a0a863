/*
 * Registers the "hotel" UI with the shared router when the module is created, and unregisters it
 * when the module stops.
 */
package com.telvovan.hotelmodule.applike

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.ui.UIRouter

class HotelAppLike : IApplicationLike {

    val uiRouter: UIRouter = UIRouter.getInstance()

    override fun onCreate() {
        uiRouter.registerUI("hotel")
    }

    override fun onStop() {
        uiRouter.unregisterUI("hotel")
    }
}
