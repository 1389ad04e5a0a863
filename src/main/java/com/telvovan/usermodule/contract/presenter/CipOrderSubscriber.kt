/*
 * Sets up a BaseBean SubscriberBuilder for CIP orders: success reports true, error reports false
 * with the exception, both through this subscriber's presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

internal class CipOrderSubscriber(val presenter: PayCheckoutPresenterImpl) :
        (SubscriberBuilder<BaseBean?>) -> Unit {

    override fun invoke(builder: SubscriberBuilder<BaseBean?>) {
        // Made with the subscriber constructor, so only its non-CommonOrderPayVO path, which reads
        // subscriber, applies here.
        builder.setOnNextAction(CipOrderSuccess(this))
        builder.setOnErrorAction(CipOrderError(this))
    }
}
