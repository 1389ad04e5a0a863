/*
 * Configures a subscriber builder so that its onNext callback is a ReqPayManualOrderResultHandler
 * bound to this object, which gives that handler access to the presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.utils.SubscriberBuilder

internal class ReqPayManualOrderSubscriber constructor(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<CommonOrderPayVO>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<CommonOrderPayVO>) {
        builder.onNextAction = ReqPayManualOrderResultHandler(this@ReqPayManualOrderSubscriber)
    }
}
