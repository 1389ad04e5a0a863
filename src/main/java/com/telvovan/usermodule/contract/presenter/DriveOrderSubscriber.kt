/*
 * Sets up a BaseBean SubscriberBuilder for drive orders: success reports true, error reports false
 * with the exception, both through this subscriber's presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

internal class DriveOrderSubscriber(val presenter: PayCheckoutPresenterImpl) :
        (SubscriberBuilder<BaseBean?>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<BaseBean?>) {
        builder.setOnNextAction(DriveOrderSuccess(this))
        builder.setOnErrorAction(DriveOrderError(this))
    }
}
