/*
 * Configures a pay-result subscriber builder on behalf of a checkout presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.utils.SubscriberBuilder

class ManualOrderSubscriberConfig(val presenter : PayCheckoutPresenterImpl): (SubscriberBuilder<CommonOrderPayVO> ) -> Unit {

    override fun invoke(builder: SubscriberBuilder<CommonOrderPayVO>) {
        // The handler is given this config so it can reach presenter when a result arrives.
        builder.setOnNextAction(ManualOrderResultHandler(this))
    }
}
