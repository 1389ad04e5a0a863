/*
 * Passes each pay result it receives to the presenter's view, doing nothing while no view is
 * attached.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

internal class ReqPayCoffeeResultHandler constructor(val subscriber: ReqPayCoffeeSubscriber) : (CommonOrderPayVO) -> Unit {
    override fun invoke(vo: CommonOrderPayVO) {
        subscriber.presenter.bView?.getCommonPayResult(vo)
    }
}
