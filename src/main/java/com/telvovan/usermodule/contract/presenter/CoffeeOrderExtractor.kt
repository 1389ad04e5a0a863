/*
 * Maps a coffee order response to its CoffeeOrderVO payload inside an RxJava map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.CoffeeOrderResBean
import com.telvovan.libcore.model.CoffeeOrderVO
import rx.functions.Func1

/**
 * 咖啡下单
 *
 */

internal class CoffeeOrderExtractor private constructor() : Func1<CoffeeOrderResBean, CoffeeOrderVO> {

    override fun call(coffeeOrderResBean: CoffeeOrderResBean): CoffeeOrderVO {
        return extractData(coffeeOrderResBean)
    }

    fun extractData(coffeeOrderResBean: CoffeeOrderResBean): CoffeeOrderVO {
        return coffeeOrderResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the one instance, which confirmCoffeeOrder passes to
         * map before reading id and payAmount.
         */
        val instance = CoffeeOrderExtractor()
    }

}
