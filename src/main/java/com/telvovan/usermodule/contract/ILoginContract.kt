/*
 * Declares both sides of the login screen: the presenter sends login and SMS-code requests, and
 * the view is told which extra check to show or that login completed.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface ILoginContract {

    interface ILoginView : IBaseView {
        fun showImgAuthCodeView()

        /**
         * 展示短信验证
         */
        fun showNeedSmsView()

        fun reqSmsCodeSuccess()

        /**
         * The flag lets the view treat a newly registered account differently from an existing
         * one.
         */
        fun loginSuccess(isRegist: Boolean)
    }

    interface ILoginPresenter {
        /**
         * 登录
         */
        fun reqLogin(phone: String, pwd: String, imgCode: String?, smsCode: String?)

        /**
         * 验证码
         */
        fun reqSendSmsCode(account: String)
    }
}
