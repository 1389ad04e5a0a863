package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.ScenicOrderResBean
import com.telvovan.usermodule.model.ScenicOrderVo
import rx.functions.Func1

/**
 * 景点门票下单
 *
 */

internal class ScenicOrderExtractor private constructor() : Func1<ScenicOrderResBean, ScenicOrderVo> {

    /**
     * Returns data unchanged. The presenter reads id and payAmount from it for type 12.
     */
    override fun call(scenicResBean: ScenicOrderResBean): ScenicOrderVo {
        return extractData(scenicResBean)
    }

    fun extractData(scenicResBean: ScenicOrderResBean): ScenicOrderVo {
        return scenicResBean.data
    }

    companion object {

        val instance = ScenicOrderExtractor()
    }

}
