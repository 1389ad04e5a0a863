/*
 * Runs the account-and-password login for an attached view. reqLogin looks for a device IMEI saved
 * in preferences; if none is saved, it requests the phone-state permission, reads the IMEI and
 * saves it before calling doLogin. doLogin encrypts the password, sends the sign-in request
 * through the Retrofit service and reports the result to the view. Two server error codes switch
 * the view to image-code or SMS entry. The view is attached on CREATE, and on DESTROY its
 * subscriptions are released before it is detached.
 */
package com.telvovan.usermodule.contract.presenter

import android.Manifest
import android.support.v4.app.FragmentActivity

import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.HttpConstants
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IAccoutLoginContract.IAccountLoginPresenter
import com.telvovan.usermodule.contract.IAccoutLoginContract.IAccountLoginView
import com.telvovan.usermodule.model.InnerLoginResBean
import com.telvovan.usermodule.model.SigninReq
import com.telvovan.usermodule.net.IUserModuleServerApi

import rx.Observer

/**
 * 类描述:账户密码登录
 */
class AccountLoginPresenterImpl(private val activity: FragmentActivity?,
                                view: IAccountLoginView): BasePresenter<IAccountLoginView>(view),IAccountLoginPresenter {

    override fun reqLogin(phone: String, pwd: String, imgCode: String?, smsCode: String?) {

        // The local function holds the cache check and the permission flow, so reqLogin simply
        // invokes it once.
        val requestPermissionAndReadImei = fun() {
            val cachedImei: String? = SpfUtils.getInstance(bView?.context).getString("device_imei", "")
            // A saved IMEI skips the permission prompt on later logins, while a null or empty
            // stored value falls through to the request below.
            if (cachedImei != null && cachedImei != "") {
                doLogin(phone, pwd, imgCode, smsCode, cachedImei)
                return
            }

            // RxPermissions is built from the host activity, so the permission request runs only
            // when one was passed in.
            activity?.run {

                RxPermissions(activity)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(object : Observer<Boolean> {

                        override fun onCompleted() {
                        }

                        override fun onNext(t: Boolean?) {
                            handlePermissionResult(t!!)
                        }

                        // When granted, the IMEI is read and saved so the next reqLogin takes the
                        // shortcut above; when denied, the view shows its dialog and no sign-in
                        // request is sent.
                        private fun handlePermissionResult(t: Boolean) {
                            if (t) {
                                val imei = ToolUtils.getDeviceImei(bView?.context)
                                SpfUtils.getInstance(bView?.context).put("device_imei", imei)
                                doLogin(phone, pwd, imgCode, smsCode, imei)
                            } else {
                                bView?.showReadDevicePermissionDialog()
                            }
                        }

                        // Permission errors are written to the log and are not passed to the view.
                        override fun onError(e: Throwable?) {
                            LogUtil.info("RxPermissions phone: " + e?.message)
                        }
                    })
            }
        }

        requestPermissionAndReadImei()
    }

    fun doLogin(phone: String, pwd: String, imgCode: String?, smsCode: String?, deviceImei: String?) {
        // The password is RSA-encrypted with the public key before it goes into the request, and
        // the fourth SigninReq field is always null here.
        val signinReq = SigninReq(phone, RsaUtil.getPublicEncrypt(pwd, bView?.context), imgCode, null, smsCode, deviceImei)
        val service = RetrofitUtils.createService(IUserModuleServerApi::class.java)
        // The transformer binds the call to the view's lifecycle, and map strips the response
        // wrapper so the subscriber receives the InnerLoginResBean.
        service.signIn(signinReq).compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<InnerLoginResBean>(bView?.context) {

                    override fun onNext(t: InnerLoginResBean) {
                        handleLoginSuccess(t)
                    }

                    private fun handleLoginSuccess(t: InnerLoginResBean) = bView?.loginSuccess(t)

                    // A missing image code shows the image-code input, so the user can retry
                    // reqLogin with imgCode; a changed device asks for SMS verification; any other
                    // error gets the base subscriber's handling.
                    override fun wrong(e: ApiException?) {
                        if (e?.code == HttpConstants.IMAGE_CODE_NOT_EXISTS) {
                            bView?.showImgAuthCodeView()
                        } else if (e?.code == HttpConstants.ERROR_CHANGE_DEVICE) {
                            bView?.showNeedSmsView()
                        } else {
                            super.wrong(e)
                        }
                    }
                })
    }

    override fun reqSendSmsCode(account: String) {
        val service = RetrofitUtils.createService(IUserModuleServerApi::class.java)
        // Only onNext is registered, so failures fall back to the listener's default handling.
        subscribeWithListener(service.getSigninSmsCode(account).compose(LifyCyclerTransformer(bView)), bView.context) {
            onNext { bView?.reqSmsCodeSuccess() }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are released first, while the view is still attached.
        onUnsubscribe()
        detachView()
    }
}
