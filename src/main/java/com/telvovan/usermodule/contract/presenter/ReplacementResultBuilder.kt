/*
 * Attaches the replacement success and error actions to a BaseBean subscriber builder, and each
 * action keeps this builder to reach the presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

class ReplacementResultBuilder(val presenter: PayCheckoutPresenterImpl):(SubscriberBuilder<BaseBean>)->Unit {

    override fun invoke(builder: SubscriberBuilder<BaseBean>) {
        builder.setOnNextAction(ReplacementResultSuccessAction(this))
        builder.setOnErrorAction(ReplacementResultErrorAction(this))
    }

}
