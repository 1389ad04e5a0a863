package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

/**
 * Takes a non-null vo; the result is dropped while bView is null.
 */
internal class CarCleanOrderSuccess(private val parent: CarCleanOrderBuilder) : (CommonOrderPayVO) -> Unit {
    override fun invoke(vo: CommonOrderPayVO) {
        parent.presenter.bView?.getCommonPayResult(vo)
    }
}
