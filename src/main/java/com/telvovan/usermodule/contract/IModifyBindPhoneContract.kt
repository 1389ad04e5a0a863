/*
 * Contract for changing the bound phone number: the presenter sends an SMS code, then changes the
 * phone using that code.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IModifyBindPhoneContract {

    interface IModifyBindPhoneView : IBaseView {

        fun sendSmsCodeSuccess()

        fun changePhoneSuccess()
    }

    interface IModifyBindPhonePresenter {

        fun sendSmsCode(mobile: String)

        /**
         * Expects the code from sendSmsCode for this mobile number.
         */
        fun changePhone(mobile: String, smsCode: String)
    }
}
