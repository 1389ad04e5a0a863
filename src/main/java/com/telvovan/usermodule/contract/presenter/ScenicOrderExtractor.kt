/*
 * Holds two unwrapping functions: instances map ScenicOrderResBean to ScenicOrderVo, while the
 * companion object maps CommonOrderPayResBean to CommonOrderPayVO. Both return the response's data
 * field.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CommonOrderPayResBean
import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.usermodule.model.ScenicOrderResBean
import com.telvovan.usermodule.model.ScenicOrderVo
import rx.functions.Func1

/**
 * 景点门票下单
 *
 */

internal class ScenicOrderExtractor private constructor() : Func1<ScenicOrderResBean, ScenicOrderVo> {

    override fun call(scenicResBean: ScenicOrderResBean): ScenicOrderVo {
        return extractData(scenicResBean)
    }

    fun extractData(scenicResBean: ScenicOrderResBean): ScenicOrderVo {
        return scenicResBean.data
    }

    /**
     * Used as ScenicOrderExtractor itself: the map step of the scenic pay request.
     */
    companion object : Func1<CommonOrderPayResBean,CommonOrderPayVO> {

        /**
         * instance is the ScenicOrderResBean mapper that confirmScenicOrder passes to map, not the
         * companion.
         */
        val instance = ScenicOrderExtractor()

        override fun call(response: CommonOrderPayResBean): CommonOrderPayVO {
            // Resolves to the companion's own extractData, since companion code has no receiver
            // for the class member of the same name.
            return extractData(response)
        }

        fun extractData(bean: CommonOrderPayResBean): CommonOrderPayVO {
            return bean.data;
        }
    }

}
