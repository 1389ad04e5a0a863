/*
 * Address edit contract: the presenter updates or adds an address from a parameter map, and the
 * view is told of success.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DeliveryAddressVO
import java.util.HashMap

interface IEditAddressContract {
    interface IEditAddressPresenter {
        /**
         * The parameters are a string-keyed HashMap whose values may be null.
         */
        fun updateAddress(params: HashMap<String, Any?>)

        fun addAddress(params: HashMap<String, Any?>)
    }

    interface IEditAddressView : IBaseView {
        fun updateSuccess()

        /**
         * Only adding returns the new DeliveryAddressVO, which may be null.
         */
        fun addSuccess(data: DeliveryAddressVO?)
    }
}
