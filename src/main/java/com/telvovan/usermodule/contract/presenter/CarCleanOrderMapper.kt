/*
 * Unwraps a CommonOrderPayResBean into its data field, as a step in an RxJava map.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayResBean
import com.telvovan.libcore.model.CommonOrderPayVO
import rx.functions.Func1

internal object CarCleanOrderMapper : Func1<CommonOrderPayResBean, CommonOrderPayVO> {
    override fun call(o: CommonOrderPayResBean?): CommonOrderPayVO {
        // The !! throws NullPointerException if the stream emits null instead of a response bean.
        return extractData(o!!)
    }

    fun extractData(bean: CommonOrderPayResBean): CommonOrderPayVO {
        return bean.data
    }
}
