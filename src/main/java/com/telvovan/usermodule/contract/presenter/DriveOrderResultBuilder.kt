/*
 * Wires a checkout presenter's order-result subscription by attaching success and error actions to
 * a SubscriberBuilder of BaseBean.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.SubscriberBuilder

class DriveOrderResultBuilder(val presenter: PayCheckoutPresenterImpl):(SubscriberBuilder<BaseBean>)->Unit {

    /**
     * Passes itself to both actions so they can reach the presenter.
     */
    override fun invoke(builder: SubscriberBuilder<BaseBean>) {
        builder.setOnNextAction(DriveOrderResultSuccessAction(this))
        builder.setOnErrorAction(DriveOrderResultErrorAction(this))
    }

}
