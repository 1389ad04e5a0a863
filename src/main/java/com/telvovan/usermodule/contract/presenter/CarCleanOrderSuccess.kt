package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.libcore.net.base.BaseBean

/**
 * One action for two callers: the pay-result subscriber (a BaseBean reports success) and the
 * pay-request builder (a CommonOrderPayVO goes to the view).
 */
internal class CarCleanOrderSuccess private constructor() : (Any?) -> Unit {
    private lateinit var subscriber: CarCleanOrderSubscriber
    private lateinit var parent: CarCleanOrderBuilder

    constructor(subscriber: CarCleanOrderSubscriber) : this() {
        this.subscriber = subscriber
    }

    constructor(parent: CarCleanOrderBuilder) : this() {
        this.parent = parent
    }

    override fun invoke(bean: Any?) {
        if (bean is CommonOrderPayVO) return invoke(bean)
        // The response body is ignored; any emitted value counts as success.
        subscriber.presenter.bView?.queryOrderResultSuccess(true, null)
    }

    /**
     * Takes a non-null vo; the result is dropped while bView is null.
     */
    fun invoke(vo: CommonOrderPayVO) {
        parent.presenter.bView?.getCommonPayResult(vo)
    }
}
