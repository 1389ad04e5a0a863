package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class CoffeeOrderSuccess(private val subscriber: CoffeeOrderSubscriber) :
        (BaseBean?) -> Unit {

    /**
     * Any emitted bean, even null, reports success with no error.
     */
    override fun invoke(bean: BaseBean?) {
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
