/*
 * Sets up the bank-list SubscriberBuilder with BanksSuccess as its only action; no error action is
 * registered, and BanksSuccess reaches the presenter through this instance.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.utils.SubscriberBuilder
import com.telvovan.usermodule.model.Bank

internal class BanksSubscriber(val presenter: PayCheckoutPresenterImpl) :
        (SubscriberBuilder<List<Bank>>) -> Unit {

    override fun invoke(builder: SubscriberBuilder<List<Bank>>) {
        builder.setOnNextAction(BanksSuccess(this))

    }
}
