/*
 * Presenter and view interfaces for buying a gene detection package. The presenter loads a
 * priority delivery address, which may be null, and orders by package id, count and address id.
 * The view receives a GeneOrderVo for payment.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.model.GeneOrderVo

interface IGeneDetectionBuyContract {
    interface IGeneDetcBuyView : IBaseView {
        fun gotoPayFor(geneOrderVo: GeneOrderVo)
        fun getPriorityAddressSuccess(deliveryAddressVO: DeliveryAddressVO?)
    }

    interface IGeneDetcBuyPresenter {
        fun getPriorityAddress()
        fun buyGeneDetecion(packageId: Long, packageCount: Int, addressId: Int)
    }

}
