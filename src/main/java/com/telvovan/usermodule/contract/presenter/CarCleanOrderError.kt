/*
 * Car-clean order error action: calls queryOrderResultSuccess(false, error) on the presenter's
 * view, passing the possibly null ApiException through.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException

internal class CarCleanOrderError(private val subscriber: CarCleanOrderSubscriber) :
        (ApiException?) -> Unit {
    override fun invoke(error: ApiException?) {
        subscriber.presenter.bView?.queryOrderResultSuccess(false, error)
    }
}
