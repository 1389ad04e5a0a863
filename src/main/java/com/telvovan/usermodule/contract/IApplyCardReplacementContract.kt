/*
 * Card replacement contract: the presenter loads the card config and a priority address, then
 * applies with card and address ids.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.usermodule.model.CardConfig
import com.telvovan.usermodule.model.ReplaceCardOrderVO

interface IApplyCardReplacementContract {
    interface IApplyCardReplacementPresenter {
        fun queryCardConfig()


        /**
         * The resulting order, which may be null, reaches the view through gotoPayForApply.
         */
        fun applyCardReplacement(cardId: Int, addressId: Int)

        fun getPriorityAddress()
    }


    interface IApplyCardReplacementView : IBaseView {
        fun getCardConfigSuccess(data: CardConfig)

        /**
         * 跳转到支付页面
         */
        fun gotoPayForApply(data: ReplaceCardOrderVO?)

        /**
         * 获取地址成功
         */
        fun getPriorityAddressSuccess(data: DeliveryAddressVO?)
    }
}
