/*
 * Hooks the black module into the component framework: onCreate registers the "black" UI host and
 * a BlackServiceImpl on the router singletons, and onStop removes both.
 */
package com.telvovan.blackmodule.applike

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackmodule.service.BlackServiceImpl
import com.telvovan.componentservice.BlackService

class BlackAppLike : IApplicationLike {
    val uiRouter: UIRouter = UIRouter.getInstance()
    val router: Router = Router.getInstance()

    /**
     * 初始化
     */
    override fun onCreate() {
        uiRouter.registerUI("black")
        // The key is the interface's simple name, so onStop must pass the same string to remove
        // it.
        router.addService(BlackService::class.java.simpleName, BlackServiceImpl())
    }

    /**
     * 退出时
     */
    override fun onStop() {
        uiRouter.unregisterUI("black")
        router.removeService(BlackService::class.java.simpleName)
    }
}
