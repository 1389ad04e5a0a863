/*
 * Sets up a BaseBean subscriber so that both an emitted item and an ApiException failure report
 * the travel result to the presenter's view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

internal class TravelResultBuilder(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<BaseBean>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<BaseBean>) {
        builder.onNextAction = TravelResultSuccess(this)
        builder.onErrorAction = TravelResultError(this)
    }
}
