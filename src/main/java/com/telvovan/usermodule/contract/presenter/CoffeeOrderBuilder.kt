/*
 * Sets up a CommonOrderPayVO subscriber for coffee orders by making CoffeeOrderSuccess, built with
 * this builder, its next-item callback.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.utils.SubscriberBuilder

internal class CoffeeOrderBuilder(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<CommonOrderPayVO>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<CommonOrderPayVO>) {
        builder.onNextAction = CoffeeOrderSuccess(this)
    }
}
