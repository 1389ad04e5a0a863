/*
 * Attaches the flowers success and error actions to a BaseBean subscriber builder, and each action
 * keeps this builder to reach the presenter's view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

class FlowersOrderResultBuilder(val presenter: PayCheckoutPresenterImpl):(SubscriberBuilder<BaseBean>)->Unit {

    override fun invoke(builder: SubscriberBuilder<BaseBean>) {
        builder.setOnNextAction(FlowersOrderResultSuccessAction(this))
        builder.setOnErrorAction(FlowersOrderResultErrorAction(this))
    }

}
