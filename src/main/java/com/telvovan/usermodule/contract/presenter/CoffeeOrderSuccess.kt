package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.net.base.BaseBean

/**
 * One action for two callers: the pay-result subscriber (a BaseBean reports success) and the
 * pay-request builder (a CommonOrderPayVO goes to the view).
 */
internal class CoffeeOrderSuccess private constructor() : (Any?) -> Unit {
    private lateinit var subscriber: CoffeeOrderSubscriber
    private lateinit var parent: CoffeeOrderBuilder

    constructor(subscriber: CoffeeOrderSubscriber) : this() {
        this.subscriber = subscriber
    }

    constructor(parent: CoffeeOrderBuilder) : this() {
        this.parent = parent
    }

    /**
     * Any emitted bean, even null, reports success with no error.
     */
    override fun invoke(bean: Any?) {
        if (bean is CommonOrderPayVO) return invoke(bean)
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }

    /**
     * Takes a non-null vo; the result is dropped while bView is null.
     */
    fun invoke(vo: CommonOrderPayVO) {
        parent.presenter.bView?.getCommonPayResult(vo)
    }
}
