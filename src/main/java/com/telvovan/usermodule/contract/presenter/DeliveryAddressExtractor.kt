/*
 * Maps a delivery-address response to its nullable DeliveryAddressVO payload, so a null data field
 * reaches subscribers as null.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.model.DeliveryAddressResBean
import com.telvovan.libcore.model.DeliveryAddressVO
import rx.functions.Func1

internal class DeliveryAddressExtractor : Func1<DeliveryAddressResBean, DeliveryAddressVO?> {

    override fun call(resBean: DeliveryAddressResBean): DeliveryAddressVO? {
        return extractData(resBean)
    }

    fun extractData(dragonPrivilegeBuyResBean: DeliveryAddressResBean): DeliveryAddressVO? {
        return dragonPrivilegeBuyResBean.data
    }

    companion object {

        /**
         * getPriorityAddress maps with this instance; the coffee address request uses a separate
         * class with the same logic.
         */
        val instance = DeliveryAddressExtractor()
    }
}
