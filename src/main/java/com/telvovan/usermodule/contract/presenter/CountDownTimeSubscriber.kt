/*
 * Sets up the countdown String? SubscriberBuilder with CountDownTimeSuccess as its only action; no
 * error action is registered.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.utils.SubscriberBuilder

internal class CountDownTimeSubscriber(val presenter: PayCheckoutPresenterImpl) :
        (SubscriberBuilder<String?>) -> Unit {

    override fun invoke(builder: SubscriberBuilder<String?>) {
        builder.setOnNextAction(CountDownTimeSuccess(this))
    }
}
