/*
 * Forwards each emitted pay result to the presenter's view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayVO

class WxhOrderResultHandler(private val outer: WxhOrderSubscriberConfig) : Function1<CommonOrderPayVO,Unit>{

    override fun invoke(data: CommonOrderPayVO) {
        // A null bView silently drops the result.
        outer.presenter.bView?.getCommonPayResult(data)
    }

}
