/*
 * Maps a car-clean order response to its CarCleanOrderVO payload as an RxJava Func1 for a map
 * step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.CarCleanOrderResBean
import com.telvovan.usermodule.model.CarCleanOrderVO
import rx.functions.Func1

internal class CarCleanOrderExtractor private constructor() : Func1<CarCleanOrderResBean, CarCleanOrderVO> {

    override fun call(carCleanOrderResBean: CarCleanOrderResBean): CarCleanOrderVO {
        return extractData(carCleanOrderResBean)
    }

    fun extractData(carCleanOrderResBean: CarCleanOrderResBean): CarCleanOrderVO {
        return carCleanOrderResBean.data
    }

    companion object {

        /**
         * The private constructor makes this the single shared instance that confirmCarCleanOrder
         * passes to map.
         */
        val instance = CarCleanOrderExtractor()
    }

}
