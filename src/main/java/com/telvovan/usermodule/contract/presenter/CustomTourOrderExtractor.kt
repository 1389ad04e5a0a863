/*
 * Maps a custom tour order response to its CustomTourOrderVO payload for an RxJava map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CustomTourOrderResBean
import com.telvovan.libcore.model.CustomTourOrderVO
import rx.functions.Func1

internal class CustomTourOrderExtractor private constructor() : Func1<CustomTourOrderResBean, CustomTourOrderVO> {

    override fun call(priceResBean: CustomTourOrderResBean): CustomTourOrderVO {
        return extractData(priceResBean)
    }

    fun extractData(priceResBean: CustomTourOrderResBean): CustomTourOrderVO {
        return priceResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance, used by confirmTravelOrder,
         * which reads id and price from the result.
         */
        val instance = CustomTourOrderExtractor()
    }
}
