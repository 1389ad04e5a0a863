/*
 * Unwraps a CommonOrderPayResBean into the CommonOrderPayVO held in its data field, as an RxJava
 * Func1 for a map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayResBean
import com.telvovan.libcore.model.CommonOrderPayVO
import rx.functions.Func1

internal object ReqPayFlowersOrderExtractor : Func1<CommonOrderPayResBean, CommonOrderPayVO> {
    /**
     * Delegates to extractData, which can also be called directly outside Rx.
     */
    override fun call(o: CommonOrderPayResBean): CommonOrderPayVO {
        return extractData(o)
    }

    fun extractData(bean: CommonOrderPayResBean): CommonOrderPayVO {
        return bean.data
    }
}
