/*
 * Error callback that passes the exception to the presenter's view, if one is attached, as a
 * failed order-result query.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

class DriveOrderResultErrorAction(private val parent: DriveOrderResultBuilder) : (ApiException?) -> Unit {
    override fun invoke(e: ApiException?) {
        parent.presenter.bView?.queryOrderResultSuccess(false, e)
    }
}
