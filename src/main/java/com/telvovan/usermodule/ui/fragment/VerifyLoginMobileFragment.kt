/*
 * Lets the user enter a mobile number, request a login SMS code for it, and then hand off to the
 * host LoginActivity. A text watcher enables the button by input length. The click checks the
 * format, then calls requestSmsCode, whose success callback asks the activity to show the
 * code-entry screen. switchAccount instead passes the typed text to the account-login screen. Both
 * hand-offs are skipped when the host is not a LoginActivity.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.view.View

import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.AfterTextWatcher
import com.telvovan.usermodule.R
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.telvovan.usermodule.ui.activity.LoginActivity
import kotlinx.android.synthetic.main.user_fragment_verify_login_mobile.*

class VerifyLoginMobileFragment : AppBaseFragment<Any>() {
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_verify_login_mobile
    }

    override fun setEventListener() {

    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // The button is only enabled once a full 11-digit number has been entered
        etMobile.addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                btnShowVerifyCode.isEnabled = etMobile.text?.length == 11
            }
        })
        btnShowVerifyCode.setOnClickListener {
            // Length 11 alone does not prove the format, so ValidityUtils still decides; a failing
            // number only shows a toast and sends no request.
            if (!ValidityUtils.isValidMobile(etMobile.text.toString())) {
                showToast("手机号格式不正确")
            } else {
                requestSmsCode()
            }
        }
        btnSwitchAccount.setOnClickListener {
            switchAccount()
        }
    }

    fun requestSmsCode() {
        val mobile = etMobile.text.toString()
        // The call is composed with LifyCyclerTransformer for this fragment before subscribing.
        // Only onNextAction is supplied here, so this method adds no handling of its own for a
        // failed request.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getLoginSmsCode(mobile)
                .compose(LifyCyclerTransformer<BaseBean>(this@VerifyLoginMobileFragment))
                .subscribeWithListener(context) {
                    onNextAction = {
                        this@VerifyLoginMobileFragment.activity?.apply {
                            if (this is LoginActivity) {
                                // Runs only after the SMS request succeeds and only when hosted by
                                // LoginActivity; the number the code was sent to is what gets
                                // passed, regardless of edits made during the request.
                                showVerifyCodeFragment(mobile)
                            }
                        }
                    }
                }
    }

    fun switchAccount() {
        this.activity?.apply {
            if (this is LoginActivity) {
                // Passes whatever is currently typed, even empty or partial text, together with
                // true.
                showAccountLoginFragment(true, this@VerifyLoginMobileFragment.etMobile.text.toString())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
