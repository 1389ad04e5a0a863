/*
 * Sets up a subscriber builder for CommonOrderPayVO results by installing a
 * ReqPayCoffeeResultHandler, built with this subscriber, as its onNextAction.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.utils.SubscriberBuilder

internal class ReqPayCoffeeSubscriber constructor(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<CommonOrderPayVO>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<CommonOrderPayVO>) {
        // Only onNextAction is assigned, and every other builder setting stays as it was.
        builder.onNextAction = ReqPayCoffeeResultHandler(this@ReqPayCoffeeSubscriber)
    }
}
