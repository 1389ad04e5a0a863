package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class CarCleanOrderSuccess(private val subscriber: CarCleanOrderSubscriber) :
        (BaseBean?) -> Unit {

    override fun invoke(bean: BaseBean?) {
        // The response body is ignored; any emitted value counts as success.
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
