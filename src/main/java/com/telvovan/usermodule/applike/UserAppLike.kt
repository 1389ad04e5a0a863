package com.telvovan.usermodule.applike

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.componentservice.UserService
import com.telvovan.usermodule.service.UserServiceImpl

class UserAppLike : IApplicationLike {
    val uiRouter: UIRouter = UIRouter.getInstance()
    val router: Router = Router.getInstance()

    /**
     * 初始化: the "user" host and UserService, keyed by the interface's simple name
     */
    override fun onCreate() {
        uiRouter.registerUI("user")
        router.addService(UserService::class.java.simpleName, UserServiceImpl())
    }

    /**
     * 退出时: undoes onCreate under the same host and key
     */
    override fun onStop() {
        uiRouter.unregisterUI("user")
        router.removeService(UserService::class.java.simpleName)
    }
}
