/*
 * Activation contract: the presenter checks a mobile's bind status, sends an auth code, and
 * submits the mobile, code and card password. The view gets a nullable RealNameBean, a code-sent
 * notice or a repeat-activation dialog.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.RealNameBean

interface IActivationContract {
    interface IActivationPresenter {
        fun queryBindStatus(mobile: String)
        fun reqSendAuthCode(mobile: String)
        fun activationNext(mobile: String, authCode: String, cardPwd: String)
    }

    interface IActivationView : IBaseView {
        fun queryRealNameSuccess(data: RealNameBean?)
        fun reqAuthCodeSuccess()
        fun showActivationRepeatDialog()
    }
}
