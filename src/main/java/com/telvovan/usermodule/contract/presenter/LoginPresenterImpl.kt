/*
 * Handles sign-in and sign-in SMS requests for the login screen. reqLogin sends the phone, a
 * Base64-encoded password, optional image and SMS codes, and a stored device identifier. On
 * success it persists the phone, token and user id and passes the activation status to the view.
 * Server codes meaning an image code or an SMS code is needed switch the view to that input
 * instead of the usual error path. The view is supplied in the constructor and attached at once,
 * so both requests can be made right after creation.
 */
package com.telvovan.usermodule.contract.presenter

import android.util.Base64
import com.telvovan.commonplugin.UserManagerKey
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.HttpConstants
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.libcore.net.base.ErrorResponseException
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.usermodule.contract.ILoginContract
import com.telvovan.usermodule.model.InnerLoginResBean
import com.telvovan.usermodule.model.SigninReq
import com.telvovan.usermodule.net.IUserModuleServerApi

class LoginPresenterImpl(view: ILoginContract.ILoginView): BasePresenter<ILoginContract.ILoginView>(), ILoginContract.ILoginPresenter {
    val loginView: ILoginContract.ILoginView = view

    init {
        attachView(loginView)
    }

    override fun reqLogin(phone: String, pwd: String, imgCode: String?, smsCode: String?) {
        val imei : String = SpfUtils.getInstance(loginView.context).getString("device_imei", "")
        // The password is sent as Base64 of its UTF-8 bytes. Base64.DEFAULT also inserts line
        // breaks into the output.
        val encodedPwd = Base64.encodeToString(pwd.toByteArray(), Base64.DEFAULT)
        // Argument order follows SigninReq's constructor, and the fourth field is null in every
        // call made here.
        val signinReq = SigninReq(phone, encodedPwd, imgCode, null, smsCode, imei)
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .signIn(signinReq)
                .compose(applyLoading())
                .map { it.data }
                .subscribe(object : BaseSubscriber<InnerLoginResBean>(loginView.context){
                    override fun onNext(t: InnerLoginResBean) {
                        handleLogin(t)
                    }

                    // Saves the phone and token through SpfKey, then notifies the view. After that
                    // it writes the token and a logged-in flag to the common-plugin preferences,
                    // and the user id only when it is non-null. The view is therefore called
                    // before those later writes happen.
                    private fun handleLogin(t: InnerLoginResBean){
                        SpfKey.savePhone(loginView.context, phone)
                        SpfKey.saveToken(loginView.context, t.uToken)
                        loginView.loginSuccess(t.atcivateStatus)
                        val sharedPUtils = com.telvovan.commonplugin.utils.SpfUtils.getInstance()
                        sharedPUtils.put(UserManagerKey.U_TOKEN, t.uToken)
                        sharedPUtils.put(UserManagerKey.IS_LOGIN, true)
                        if(t.userId != null){
                            SpfUtils.getInstance(loginView.context)
                                    .put("user_id", t.userId)
                        }
                    }

                    override fun onWrong(e: ErrorResponseException?) {
                        // A null exception matches neither code and falls through to
                        // super.onWrong.
                        if(e != null && e.r == HttpConstants.IMAGE_CODE_NOT_EXISTS){
                            loginView.showImgAuthCodeView()
                        }else if(e != null && e.r == HttpConstants.ERROR_CHANGE_DEVICE ){
                            loginView.showNeedSmsView()
                        }else{
                            super.onWrong(e)
                        }
                    }
                }))
    }

    /**
     * Requests a sign-in SMS code for account. Success only notifies the view; the response body
     * is unused, and failures are not overridden here.
     */
    override fun reqSendSmsCode(account: String) {
        addSubscription(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getSigninSmsCode(account)
                .compose(applyLoading())
                .subscribe(object : BaseSubscriber<BaseBean>(loginView.context){
                    override fun onNext(t: BaseBean) {
                        handleSmsCode(t)
                    }

                    private fun handleSmsCode(t: BaseBean){
                        loginView.reqSmsCodeSuccess()
                    }
                }))
    }
}
