/*
 * Reports a successful travel result as true with no error, ignoring the bean, and is skipped
 * while bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class TravelResultSuccess(private val parent: TravelResultBuilder) : (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        parent.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
