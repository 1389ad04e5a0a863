/*
 * Maps a gene order response to its GeneOrderVo payload; extractData is private, so callers can
 * only go through call.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.GeneOrderResBean
import com.telvovan.libcore.model.GeneOrderVo
import rx.functions.Func1

internal class GeneOrderExtractor : Func1<GeneOrderResBean, GeneOrderVo>{
    override fun call(dragonResBean: GeneOrderResBean): GeneOrderVo {
        return extractData(dragonResBean)
    }

    private fun extractData(dragonResBean: GeneOrderResBean): GeneOrderVo {
        return dragonResBean.data
    }

    companion object {

        /**
         * Shared instance used in the map step of confirmGeneOrder.
         */
        val instance = GeneOrderExtractor()
    }
}
