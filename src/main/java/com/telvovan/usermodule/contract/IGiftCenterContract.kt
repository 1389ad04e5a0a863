/*
 * Gift center contract: one presenter call yields either a list of GiftCenterBean or a failure
 * callback with no details.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.GiftCenterBean

interface IGiftCenterContract {
    interface IGiftCenterPersenter {
        fun getGiftList()
    }

    interface IGiftCenterView : IBaseView {
        fun getGiftListSuccess(data: List<GiftCenterBean>)

        fun getGiftListFailed()
    }
}
