/*
 * Contract for setting a new password for a mobile number using an SMS token, with one success
 * callback.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IResetPwdContract {

    interface IResetPwdView : IBaseView {

        fun setPwdSuccess()
    }

    interface IResetPwdPersenter {

        fun setPwd(mobile: String, pwd: String, smsToken: String)
    }
}
