/*
 * Password reset contract: the presenter requests and then checks an SMS code for a mobile number.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IForgetPwdContract {
    interface IForgetPwdPersenter {
        fun reqSmsAuthCode(mobile: String, verifyCode: String)

        fun checkSmsAuthCode(mobile: String, smsAuthCode: String)
    }

    interface IForgetPwdView : IBaseView {
        /**
         * Both success callbacks carry a verifyCode string back to the view.
         */
        fun reqSmsAuthCodeSuccess(verifyCode: String)

        fun checkSmsAuthCodeSuccess(verifyCode: String)
    }
}
