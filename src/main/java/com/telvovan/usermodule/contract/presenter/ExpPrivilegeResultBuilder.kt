/*
 * Attaches success and error actions to a String subscriber builder, each holding this builder so
 * it can reach the presenter's view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.utils.SubscriberBuilder

class ExpPrivilegeResultBuilder(val presenter: PayCheckoutPresenterImpl):(SubscriberBuilder<String>)->Unit {

    override fun invoke(builder: SubscriberBuilder<String>) {
        builder.setOnNextAction(ExpPrivilegeResultSuccessAction(this))
        builder.setOnErrorAction(ExpPrivilegeResultErrorAction(this))
    }

}
