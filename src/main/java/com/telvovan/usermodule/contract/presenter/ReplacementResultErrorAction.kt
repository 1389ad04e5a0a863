/*
 * Reports a failed result to the presenter's view along with the exception, and does nothing when
 * bView is null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

class ReplacementResultErrorAction(private val parent: ReplacementResultBuilder) : (ApiException?) -> Unit {

    override fun invoke(e: ApiException?) {
        parent.presenter.bView?.queryOrderResultSuccess(false, e)
    }

}
