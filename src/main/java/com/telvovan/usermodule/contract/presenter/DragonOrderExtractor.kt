/*
 * Maps a dragon order response to its DragonOrderVo payload as an RxJava Func1.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.DragonOrderResBean
import com.telvovan.usermodule.model.DragonOrderVo
import rx.functions.Func1

/**
 * 龙券下单
 *
 */

internal class DragonOrderExtractor private constructor() : Func1<DragonOrderResBean, DragonOrderVo> {

    override fun call(dragonResBean: DragonOrderResBean): DragonOrderVo {
        return extractData(dragonResBean)
    }

    fun extractData(dragonResBean: DragonOrderResBean): DragonOrderVo {
        return dragonResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single instance, used by confirmDragonOrder,
         * whose transformer runs on DragonOrderResBean before this map step.
         */
        val instance = DragonOrderExtractor()
    }
}
