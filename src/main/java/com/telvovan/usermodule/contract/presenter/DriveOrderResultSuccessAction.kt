/*
 * Success callback that reports a successful order-result query to the presenter's view, ignoring
 * the returned bean.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

class DriveOrderResultSuccessAction(private val parent: DriveOrderResultBuilder) : (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        parent.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
