/*
 * Address list contract: the presenter loads addresses, either all of them or filtered by city and
 * district codes, and sets or deletes one.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DeliveryAddressVO

interface IAddressManagerContract {

    interface IAddressManagerPersenter {
        fun getRecvAddressList()

        fun getRecvAddressListForCoffee(cityCode: String, districtCode: String)

        /**
         * The position is returned through selectDefaultSuccess or delAddressSuccess, so the view
         * can update that row.
         */
        fun selectDefault(position: Int, id: Int)

        fun delAddress(position: Int, id: Int)
    }

    interface IAddressManagerView : IBaseView {
        fun getAddressList(list: List<DeliveryAddressVO>?)

        fun selectDefaultSuccess(position: Int)

        fun delAddressSuccess(position: Int)
    }
}
