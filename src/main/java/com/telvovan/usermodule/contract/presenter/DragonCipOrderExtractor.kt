/*
 * Maps a cip order response to its DragonCipOrderVo payload as an RxJava Func1.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.DragonCipOrderResBean
import com.telvovan.usermodule.model.DragonCipOrderVo
import rx.functions.Func1

/**
 * 龙券cip订单
 *
 */

internal class DragonCipOrderExtractor private constructor() : Func1<DragonCipOrderResBean, DragonCipOrderVo> {

    override fun call(dragonResBean: DragonCipOrderResBean): DragonCipOrderVo {
        return extractData(dragonResBean)
    }

    fun extractData(dragonResBean: DragonCipOrderResBean): DragonCipOrderVo {
        return dragonResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance; confirmCipOrder passes it to
         * map, then reads id and payAmount from the result.
         */
        val instance = DragonCipOrderExtractor()
    }
}
