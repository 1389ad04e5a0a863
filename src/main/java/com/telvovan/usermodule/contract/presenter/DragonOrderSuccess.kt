/*
 * Reports a successful dragon order query as queryOrderResultSuccess(true, null); the bean's
 * content is ignored, even when null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class DragonOrderSuccess(private val subscriber: DragonOrderSubscriber) :
        (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
