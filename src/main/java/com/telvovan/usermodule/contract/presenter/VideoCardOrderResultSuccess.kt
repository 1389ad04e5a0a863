/*
 * Reports a successful video card order query as true with no error, ignoring the bean, and is
 * skipped while bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class VideoCardOrderResultSuccess(private val parent: VideoCardOrderResultBuilder)  : (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        parent.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
