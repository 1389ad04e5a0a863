package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.net.base.BaseBean

/**
 * One action for two callers: the pay-result subscriber (a BaseBean reports success) and the
 * pay-request builder (a CommonOrderPayVO goes to the view).
 */
internal class CipOrderSuccess private constructor() : (Any?) -> Unit {
    private lateinit var subscriber: CipOrderSubscriber
    private lateinit var parent: CipOrderBuilder

    constructor(subscriber: CipOrderSubscriber) : this() {
        this.subscriber = subscriber
    }

    constructor(parent: CipOrderBuilder) : this() {
        this.parent = parent
    }

    override fun invoke(bean: Any?) {
        if (bean is CommonOrderPayVO) return invoke(bean)
        // A null error marks success; the bean content is never read.
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }

    /**
     * Takes a non-null vo; the result is dropped while bView is null.
     */
    fun invoke(vo: CommonOrderPayVO) {
        parent.presenter.bView?.getCommonPayResult(vo)
    }
}
