/*
 * Unwraps a ManualOrderResBean into its data ManualOrderVO, both as an Rx Func1 for map and as a
 * plain function. call throws NullPointerException if it is given null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.ManualOrderResBean
import com.telvovan.libcore.model.ManualOrderVO
import rx.functions.Func1

internal object ManualOrderExtractor : Func1<ManualOrderResBean, ManualOrderVO> {
    fun extractManualOrder(bean: ManualOrderResBean): ManualOrderVO {
        return bean.data
    }

    override fun call(t: ManualOrderResBean?): ManualOrderVO {
        return extractManualOrder(t!!)
    }
}
