/*
 * Routes API errors from ProgressSubscriber by error code. onWrong sends
 * HttpConstants.CODE_NOT_LOGIN to the private logout, which replaces the saved token, shows the
 * message and opens the login route. Every other error goes to wrong, which subclasses override to
 * change how ordinary errors are shown.
 */
package com.telvovan.libcore.net.base

import android.content.Context

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.base.subscriber.ProgressSubscriber
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.utilmodule.ToastUtil

/**
 * 网络请求封装
 *
 */

open class BaseProgressSubscriber<T> : ProgressSubscriber<T> {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, isShowProgress: Boolean) : super(context, null, isShowProgress, false)

    override fun onWrong(e: ApiException?) {
        if (e?.code == HttpConstants.CODE_NOT_LOGIN) {
            logout(e)
        } else {
            wrong(e)
        }
    }

    /**
     * 这里重写
     * @param e 具体异常信息,展示给用户
     */
    open fun wrong(e: ApiException?) {
        ToastUtil.show(e?.message)
    }

    private fun logout(e: ApiException?) {
        // The superclass holds the context weakly, so this can be null if the context was already
        // collected.
        val context = contextWeakReference.get()

        SpfKey.setToken(context, "")
        ToastUtil.show(e?.message)
        UIRouter.getInstance().openUri(context, "Black://user/login", null)
    }

}
