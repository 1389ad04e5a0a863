/*
 * Passes each received CommonOrderPayVO to getCommonPayResult on the presenter's bView.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

internal class ReqPayExpPrivilegeResultHandler constructor(val subscriber: ReqPayExpPrivilegeSubscriber) : (CommonOrderPayVO) -> Unit {
    override fun invoke(vo: CommonOrderPayVO) {
        // If bView is null, the safe call skips delivery without error.
        subscriber.presenter.bView?.getCommonPayResult(vo)
    }
}
