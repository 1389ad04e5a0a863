/*
 * Links the payment checkout screen to its presenter: start a payment on a chosen channel, query
 * its result, read the remaining countdown time and list banks.
 */
package com.telvovan.usermodule.contract

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.CommonOrderPayVO
import com.telvovan.usermodule.model.Bank

interface IPayCheckoutContract {
    interface IPayCheckoutView : IBaseView {
        fun getCommonPayResult(commonOrderPayVO: CommonOrderPayVO)
        /**
         * Reports the outcome as a flag and a nullable exception.
         */
        fun queryOrderResultSuccess(isPaySuccess: Boolean, e: ApiException?)
        fun getCountDownTimeSuccess(countDownTime: Int)
        fun getBanksList(list: List<Bank>)
        /**
         * A second result callback that carries a privilege code instead of a flag.
         */
        fun queryOrderResultSuccessWithCode(privilegeCode: String)
    }

    interface IPayCheckoutPresenter {
        fun reqPayOrder(orderType: Int, orderId: Long, payChannel: String)
        fun queryPayResult(orderType: Int, orderId: Long)
        fun getCountDownTime(id: Long, orderType: Int)
        fun queryBanks()
    }
}
