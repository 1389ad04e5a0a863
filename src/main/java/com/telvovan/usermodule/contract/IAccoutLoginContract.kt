/*
 * Login contract: the presenter takes phone and password, plus image and SMS codes that may be
 * null, and sends an SMS code. The view is driven through login success, code prompts and a device
 * permission dialog.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.InnerLoginResBean

interface IAccoutLoginContract {
    interface IAccountLoginPresenter {
        /**
         * Both auth codes are nullable, so a request can be sent without either one.
         */
        fun reqLogin(phone: String, pwd: String, imgAuthCode: String?, smsAuthCode: String?)
        fun reqSendSmsCode(account: String)
    }

    interface IAccountLoginView : IBaseView {
        fun loginSuccess(loginBean: InnerLoginResBean)
        fun showImgAuthCodeView()
        fun showNeedSmsView()
        fun reqSmsCodeSuccess()
        fun showReadDevicePermissionDialog()
    }
}
