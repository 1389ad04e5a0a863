/*
 * Drives the account-and-password login screen. It prefills the phone field from saved preferences
 * and watches the phone, password, image-code and SMS-code fields to enable or disable the login
 * and send-code buttons. Clicks are passed to the presenter, which calls back through the view
 * methods below to report success, show the extra image or SMS verification rows, or start the
 * resend countdown. The isCounting flag is shared between the countdown and afterTextChanged, so
 * typing cannot re-enable the send button while a countdown runs.
 */
package com.telvovan.usermodule.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.input.PasswordKeyListener
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IAccoutLoginContract.IAccountLoginPresenter
import com.telvovan.usermodule.contract.IAccoutLoginContract.IAccountLoginView
import com.telvovan.usermodule.contract.presenter.AccountLoginPresenterImpl
import com.telvovan.usermodule.model.InnerLoginResBean
import com.telvovan.usermodule.model.StaticParams
import com.telvovan.usermodule.ui.activity.LoginActivity
import com.telvovan.usermodule.ui.dialog.FirstTimeLoginTipDialog

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_fragment_account_login.*

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class AccountLoginFragment : AppBaseFragment<Any>(), TextWatcher, IAccountLoginView {
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): Any? {
        // The click handlers cast getPresenter() to IAccountLoginPresenter, so the object returned
        // here must implement that interface.
        return newPresenter()
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_account_login

    override fun setEventListener() {
    }

    protected fun newPresenter(): IAccountLoginPresenter {
        return AccountLoginPresenterImpl(activity, this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        //底部划线
        tv_first_login.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The text watchers are attached only after setText, so prefilling the phone number does
        // not run afterTextChanged; the button states are first recomputed on the user's first
        // edit.
        val fileMobileNumber = SpfKey.getMobile(context)
        et_PhoneNum.setText(fileMobileNumber)
        et_PhoneNum.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_password.keyListener = PasswordKeyListener(context)
        et_verify.addTextChangedListener(this)
        etAuthCode.addTextChangedListener(this)
        cb_ShowPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the password.
            et_password.setSelection(et_password.length())
        }

        tv_login.setOnClickListener {
            // A code is sent only when its row is visible and non-empty. Otherwise null is sent,
            // so leftover text in a hidden row is never submitted.
            var imgAuthCode: String? = null
            if (imgCodeLL.visibility == View.VISIBLE) {
                imgAuthCode = if (et_verify.text.toString().isNotEmpty()) et_verify.text.toString() else null
            }
            var smsAuthCode: String? = null
            if (llAuth.visibility == View.VISIBLE) {
                smsAuthCode = if (etAuthCode.text.toString().isNotEmpty()) etAuthCode.text.toString() else null
            }
            (getPresenter() as IAccountLoginPresenter).reqLogin(et_PhoneNum.text.toString(), et_password.text.toString(), imgAuthCode, smsAuthCode)
        }
        ivAuth.setOnClickListener { refreshImgAuthCode() }

        tvSendAuthCode.setOnClickListener {
            (getPresenter() as IAccountLoginPresenter).reqSendSmsCode(et_PhoneNum.text.toString())
        }

        tv_first_login.setOnClickListener {
            showFirstTimeLoginTip()
        }

        tv_fgrget_pwd.setOnClickListener { UIRouter.getInstance().openUri(context, "Black://user/forgetpwd", null) }

        tv_regist_card.setOnClickListener {
            // If no buy_card_url is available, the click does nothing.
            val queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
            if (queryUrlDataBean?.buy_card_url != null) {
                val bundle = Bundle()
                bundle.putString("url", queryUrlDataBean.buy_card_url)
                bundle.putBoolean("showCancelDialog", true)
                UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
            }
        }

        // Because of the as? cast, the click does nothing unless the host activity is a
        // LoginActivity.
        btnVerifyLogin.setOnClickListener {
            (activity as? LoginActivity)?.showVerifyLoginMobileFragment(mobile = et_PhoneNum.text.toString())
        }
    }

    /**
     * The phone number is read from the field at callback time, so any edit made after login was
     * requested is what gets saved.
     */
    override fun loginSuccess(innerLoginResBean: InnerLoginResBean) {
        (activity as? LoginActivity)?.saveLoginResult(et_PhoneNum.text.toString(), innerLoginResBean)
    }

    /**
     * Loads a new image code and disables login until afterTextChanged sees exactly 4 characters
     * in et_verify.
     */
    override fun showImgAuthCodeView() {
        refreshImgAuthCode()
        tv_login.isEnabled = false
        imgCodeLL.visibility = View.VISIBLE
        vDividerImgCode.visibility = View.VISIBLE
    }

    override fun reqSmsCodeSuccess() {
        startCountdown(60)
    }

    /**
     * Login stays disabled until afterTextChanged sees exactly 6 characters in etAuthCode.
     */
    override fun showNeedSmsView() {
        tv_login.isEnabled = false
        llAuth.visibility = View.VISIBLE
        vDividerAuthCode.visibility = View.VISIBLE
        showDeviceChangeTipDialog()
    }

    override fun showReadDevicePermissionDialog() {
        DialogUtils.showReadDeviceRxpermissionDialog(activity)
    }

    fun showDeviceChangeTipDialog() {
        val dialog = CustomDialog()
        dialog.setContent(resources.getString(R.string.device_change_tip))
        dialog.setRightBtnName("确定")
        dialog.setOnRightClickListener(View.OnClickListener { dialog.dismiss() })
        dialog.show(childFragmentManager, "deviceChangeTipDialog")
    }

    /**
     * Both memory and disk caching are turned off because every load uses the same URL. With
     * caching on, a refresh could show the old image instead of a new code.
     */
    fun refreshImgAuthCode() {
        ImageUtils.Builder(context, ivAuth)
                .setUrl("https://api.example/" + StaticParams.LOGIN_IMG_AUTH_CODE_URL)
                .setSkipMemoryCache(true)
                .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                .load()
    }

    /**
     * 首次登录跳转提示
     */
    fun showFirstTimeLoginTip() {
        FirstTimeLoginTipDialog().show(childFragmentManager, "firstTimeLoginTip")
    }

    var isCounting = false
    fun startCountdown(seconds: Int) {
        // A value of 0 becomes 60. For example, startCountdown(60) shows "60s" on subscribe, then
        // "59s" down to "0s" on each tick, and take(60) completes after the sixtieth tick.
        val totalTime = if (seconds == 0) 60 else seconds
        addSubscription(Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(totalTime)
                .doOnSubscribe {
                    isCounting = true
                    tvSendAuthCode.isEnabled = false
                    tvSendAuthCode.text = "${totalTime}s后重新发送"
                    tvSendAuthCode.setTextColor(resources.getColor(R.color.white_40p))
                }
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long?) {
                        isCounting = true
                        // The first tick value t is 0, which is why 1 is subtracted: with
                        // totalTime = 60, the first tick shows 59.
                        tvSendAuthCode.text = "${totalTime - t!! - 1}s后重新发送"
                        tvSendAuthCode.setTextColor(resources.getColor(R.color.white_40p))
                    }

                    override fun onCompleted() {
                        isCounting = false
                        // Uses the same 9-character phone rule as afterTextChanged, so a too-short
                        // number keeps the button disabled after the countdown ends.
                        tvSendAuthCode.isEnabled = et_PhoneNum.length() >= 9
                        tvSendAuthCode.text = "发送验证码"
                        tvSendAuthCode.setTextColor(resources.getColor(R.color.textDefaultWhiteColor))
                    }

                    override fun onError(e: Throwable?) {
                    }
                }))
    }

    override fun afterTextChanged(s: Editable?) {
        // Login needs a phone of at least 9 characters and a password of at least 6. Each
        // verification row must be GONE, or VISIBLE with a full-length code. For example, an
        // 11-digit phone, a 6-character password and a visible image row holding 3 characters keep
        // login disabled.
        tv_login.isEnabled = et_PhoneNum.length() >= 9 && et_password.length() >= 6 &&
                (imgCodeLL.visibility == View.GONE || imgCodeLL.visibility == View.VISIBLE && et_verify.length() == 4) &&
                (llAuth.visibility == View.GONE || llAuth.visibility == View.VISIBLE && etAuthCode.length() == 6)
        // While a countdown is running, the send button stays disabled no matter what is typed.
        tvSendAuthCode.isEnabled = et_PhoneNum.length() >= 9 && !isCounting
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
