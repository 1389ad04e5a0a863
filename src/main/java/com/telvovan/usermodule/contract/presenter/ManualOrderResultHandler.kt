/*
 * Forwards each pay result to the presenter's view when one is attached; with no view attached,
 * the result is dropped.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

class ManualOrderResultHandler(private val outer: ManualOrderSubscriberConfig) : Function1<CommonOrderPayVO, Unit> {
    override fun invoke(data: CommonOrderPayVO) {
        outer.presenter.bView?.getCommonPayResult(data)
    }
}
