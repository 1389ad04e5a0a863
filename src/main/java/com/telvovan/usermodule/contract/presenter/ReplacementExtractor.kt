/*
 * Unwraps a pay response into its data object, typed as an RxJava Func1.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayResBean
import com.telvovan.libcore.model.CommonOrderPayVO
import rx.functions.Func1

object ReplacementExtractor:Func1<CommonOrderPayResBean,CommonOrderPayVO>{

    /**
     * Delegates to extractData so both entry points share one path.
     */
    override fun call(response: CommonOrderPayResBean): CommonOrderPayVO {
        return extractData(response)
    }

    fun extractData(bean: CommonOrderPayResBean): CommonOrderPayVO {
        return bean.data;
    }

}
