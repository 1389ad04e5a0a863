/*
 * Forwards a CommonOrderPayVO to getCommonPayResult on the presenter's bView.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

internal class ReqPayDragonResultHandler constructor(val subscriber: ReqPayDragonSubscriber) : (CommonOrderPayVO) -> Unit {
    override fun invoke(vo: CommonOrderPayVO) {
        // If bView is null, the safe call drops the result silently.
        subscriber.presenter.bView?.getCommonPayResult(vo)
    }
}
