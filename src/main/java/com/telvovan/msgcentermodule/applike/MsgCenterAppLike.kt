/*
 * Component lifecycle hook that registers the msgcenter UI with UIRouter on create and unregisters
 * it on stop.
 */
package com.telvovan.msgcentermodule.applike

import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter

/**
 * <p>消息中心组件生命周期，用于模块注册UI</p>
 */
class MsgCenterAppLike: IApplicationLike {

    val uiRouter = UIRouter.getInstance()
    val router = Router.getInstance()
    
    override fun onCreate() {
        // onStop must use the same name for the unregister call to match.
        uiRouter.registerUI("msgcenter")
    }

    override fun onStop() {
        uiRouter.unregisterUI("msgcenter")
    }
}
