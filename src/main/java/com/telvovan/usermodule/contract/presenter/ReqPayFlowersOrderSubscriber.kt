/*
 * Installs a ReqPayFlowersOrderResultHandler as the builder's onNextAction, so each emitted
 * CommonOrderPayVO reaches the presenter's bView.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.utils.SubscriberBuilder

internal class ReqPayFlowersOrderSubscriber constructor(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<CommonOrderPayVO>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<CommonOrderPayVO>) {
        // Only onNextAction is set, and other builder fields are left untouched.
        builder.onNextAction = ReqPayFlowersOrderResultHandler(this@ReqPayFlowersOrderSubscriber)
    }
}
