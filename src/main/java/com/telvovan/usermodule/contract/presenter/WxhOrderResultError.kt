/*
 * Reports a failed Wxh order query to the view as false plus the ApiException, and is skipped
 * while bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

internal class WxhOrderResultError(private val parent: WxhOrderResultBuilder): (ApiException?) -> Unit {
    override fun invoke(e: ApiException?) {
        parent.presenter.bView?.queryOrderResultSuccess(false, e)
    }
}
