/*
 * Hooks the third module into the component framework: onCreate registers the "third" UI host and
 * a ThirdService implementation, and onStop removes both using the same keys.
 */
package com.telvovan.thirdaccessmodule.applike

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.componentservice.ThirdService
import com.telvovan.thirdaccessmodule.service.ThirdServiceImpl

/**
 **
 **  三方入口模块
 **
 */
class ThirdAppLike : IApplicationLike {
    val uiRouter: UIRouter
    val router: Router

    init {
        uiRouter = UIRouter.getInstance()
        router = Router.getInstance()
    }

    override fun onCreate() {
        uiRouter.registerUI("third")
        // Keyed by the interface's simple name, so onStop must remove the service with this same
        // string.
        router.addService(ThirdService::class.java.simpleName, ThirdServiceImpl())
    }

    override fun onStop() {
        uiRouter.unregisterUI("third")
        router.removeService(ThirdService::class.java.simpleName)
    }

}
