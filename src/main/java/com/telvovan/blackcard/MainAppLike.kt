/*
 * On create, registers this module's UI routes under "app" and a MainServiceImpl under
 * MainService's simple name, and removes both on stop.
 */
package com.telvovan.blackcard

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackcard.service.MainServiceImpl
import com.telvovan.componentservice.MainService

class MainAppLike : IApplicationLike {
    val router = Router.getInstance()
    override fun onCreate() {
        UIRouter.getInstance().registerUI("app")
        router.addService(MainService::class.java.simpleName, MainServiceImpl())
    }

    override fun onStop() {
        UIRouter.getInstance().unregisterUI("app")
        // The key must match the one used in onCreate for the service to be removed.
        router.removeService(MainService::class.java.simpleName)
    }

}
