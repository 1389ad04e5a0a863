/*
 * Contract for changing the login password from an old password to a new one, with one success
 * callback.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IModifyLoginPwdContract {

    interface IModifyLoginPwdView : IBaseView {

        fun modifyPwdSuccess()
    }

    interface IModifyLoginPwdPresenter {

        fun modifyPwd(oldPass: String, newPass: String)
    }
}
