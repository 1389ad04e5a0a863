/*
 * CIP order error action: calls queryOrderResultSuccess(false, error) on the presenter's view,
 * passing the possibly null exception through.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

internal class CipOrderError(private val subscriber: CipOrderSubscriber) : (ApiException?) -> Unit {
    override fun invoke(error: ApiException?) {
        subscriber.presenter.bView?.queryOrderResultSuccess(false, error)
    }
}
