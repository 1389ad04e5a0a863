/*
 * Reports a failed scenic order query to the view as false plus the ApiException, and does nothing
 * while bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

internal class ScenicOrderResultError(private val parent: ScenicOrderResultBuilder) : (ApiException?) -> Unit {
    override fun invoke(e: ApiException?) {
        parent.presenter.bView?.queryOrderResultSuccess(false, e)
    }
}
