package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.net.base.BaseBean

internal class CipOrderSuccess(private val subscriber: CipOrderSubscriber) : (BaseBean?) -> Unit {
    override fun invoke(bean: BaseBean?) {
        // A null error marks success; the bean content is never read.
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }
}
