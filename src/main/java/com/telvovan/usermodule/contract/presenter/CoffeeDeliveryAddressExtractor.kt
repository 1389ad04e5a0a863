/*
 * Maps a delivery-address response to its DeliveryAddressVO as an RxJava Func1; the result is
 * nullable, so a null data field reaches subscribers as null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.DeliveryAddressResBean
import com.telvovan.libcore.model.DeliveryAddressVO
import rx.functions.Func1

internal class CoffeeDeliveryAddressExtractor : Func1<DeliveryAddressResBean, DeliveryAddressVO?> {

    override fun call(resBean: DeliveryAddressResBean): DeliveryAddressVO? {
        return extractData(resBean)
    }

    fun extractData(coffeeDeliveryAddressResBean: DeliveryAddressResBean): DeliveryAddressVO? {
        return coffeeDeliveryAddressResBean.data
    }

    companion object {

        /**
         * Instance that getPriorityAddressForCoffee passes to map; the constructor is public, so
         * more instances can exist.
         */
        val instance = CoffeeDeliveryAddressExtractor()
    }
}
