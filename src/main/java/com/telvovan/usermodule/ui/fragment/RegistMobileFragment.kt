/*
 * Handles the first signup step: the user enters a mobile number, the send button becomes enabled
 * only at exactly 11 characters, and a click checks the format before asking the server for a
 * signup SMS code. When the request succeeds, the fragment hands the number to its hosting
 * RegistActivity, which moves the flow on to the verification-code step. All state lives in the
 * views, and each handler finds them again through requireView().
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.AfterTextWatcher
import com.telvovan.libcore.view.CusClearableEditText
import com.telvovan.usermodule.R
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.telvovan.usermodule.ui.activity.RegistActivity

class RegistMobileFragment : AppBaseFragment<Any>() {


    override fun getLayoutId(): Int {
        return R.layout.user_fragment_regist_mobile
    }

    override fun setEventListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Only the length is checked here, so 10 characters keep the button disabled and 11 enable
        // it even if they are not digits. The format check happens on click.
        requireView().findViewById<CusClearableEditText>(R.id.etMobile).addTextChangedListener(object : AfterTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.btnShowVerifyCode).isEnabled = requireView().findViewById<CusClearableEditText>(R.id.etMobile).text?.length == 11
            }
        })

        requireView().findViewById<TextView>(R.id.btnShowVerifyCode).setOnClickListener {
            // A number of the right length can still be rejected by ValidityUtils.isMobile, and
            // then only a toast is shown and no request is sent.
            if (!ValidityUtils.isMobile(requireView().findViewById<CusClearableEditText>(R.id.etMobile).text.toString())) {
                showToast("手机号格式不正确")
            } else {
                reqSmsCode()
            }
        }


    }

    //获取验证码
    fun reqSmsCode() {
        // The number is read once here, so the success callback uses the value that was actually
        // sent.
        val mobile = requireView().findViewById<CusClearableEditText>(R.id.etMobile).text.toString()
        // The request is composed with LifyCyclerTransformer bound to this fragment before
        // subscribing. Only onNextAction is set, so failures are handled by
        // subscribeWithListener's own defaults.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .getSignupSmsCode(mobile)
            .compose(LifyCyclerTransformer(this))
            .subscribeWithListener(context){
                // Success advances only when hosted by RegistActivity. The number the code was sent
                // to is passed on, so an edit made during the request is ignored.
                onNextAction = {
                    // the first parameter keeps its default value
                    (activity as? RegistActivity)?.showVerifyCodeFragment(mobile = mobile)
                }
            }
    }


}
