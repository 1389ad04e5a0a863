/*
 * Maps a flowers order response to the FlowersOrderBean held in its data field, for an RxJava map
 * step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.FlowersOrderBean
import com.telvovan.usermodule.model.FlowersOrderResBean
import rx.functions.Func1

internal class FlowersOrderExtractor private constructor() : Func1<FlowersOrderResBean, FlowersOrderBean> {

    override fun call(flowersOrderResBean: FlowersOrderResBean): FlowersOrderBean {
        return extractData(flowersOrderResBean)
    }

    fun extractData(flowersOrderResBean: FlowersOrderResBean): FlowersOrderBean {
        return flowersOrderResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance; confirmFlowersOrder uses it to
         * get id and payAmount.
         */
        val instance = FlowersOrderExtractor()
    }
}
