/*
 * Sets up a BaseBean subscriber so that an emitted item and an ApiException failure both report
 * the scenic order-query outcome to the presenter's view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

internal class ScenicOrderResultBuilder(val presenter: PayCheckoutPresenterImpl) : (SubscriberBuilder<BaseBean>) -> Unit {
    override fun invoke(builder: SubscriberBuilder<BaseBean>) {
        builder.onNextAction = ScenicOrderResultSuccess(this)
        builder.onErrorAction = ScenicOrderResultError(this)
    }
}
