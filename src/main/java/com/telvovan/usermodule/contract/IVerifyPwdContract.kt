/*
 * Contract for checking the user's current password, with one success callback.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IVerifyPwdContract {

    interface IVerifyPwdView : IBaseView {

        fun verifyPwdSuccess()
    }

    interface IVerfifyPwdPresenter {

        fun verifyPwd(password: String)
    }
}
