/*
 * Handles the last signup step: it takes the mobile number and code from the fragment arguments
 * and enables the finish button once the password has at least 6 characters. On click, the
 * password is encrypted with RsaUtil's public key and sent in a SignupReq together with the mobile
 * number. On success, the response is passed through DataUtil, the mobile, token, login flag and
 * user id are written to preferences, and the main page is opened. Every handler looks up the
 * views through requireView(), so all of them rely on the view existing.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.telvovan.commonplugin.UserManagerKey
import com.telvovan.commonplugin.utils.SpfUtils
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.input.PasswordKeyListener
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.AfterTextWatcher
import com.telvovan.libcore.view.CusClearableEditText
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DataUtil
import com.telvovan.usermodule.model.SignupReq
import com.telvovan.usermodule.net.IUserModuleServerApi

class RegistPasswordFragment : AppBaseFragment<Any>() {

    /**
     * Both fields default to empty and are filled in initViews from the "mobile" and "code"
     * arguments; a missing argument leaves an empty string.
     */
    var mobile = ""
    var code = ""

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_regist_password
    }

    override fun setEventListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {


        mobile = arguments?.getString("mobile") ?: ""
        code = arguments?.getString("code") ?: ""


        requireView().findViewById<CusClearableEditText>(R.id.etPassword).addTextChangedListener(object : AfterTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                // The elvis operator binds tighter than >=, so a null text counts as length 0. For
                // example, 5 characters disable the button and 6 enable it.
                requireView().findViewById<TextView>(R.id.btnRegistFinish).isEnabled = requireView().findViewById<CusClearableEditText>(R.id.etPassword).text?.length ?: 0 >= 6
            }
        })

        requireView().findViewById<CusClearableEditText>(R.id.etPassword).keyListener = PasswordKeyListener(context)

        // Checked shows the password as plain text and unchecked masks it again.
        requireView().findViewById<CheckBox>(R.id.cb_ShowPassword).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {

                requireView().findViewById<CusClearableEditText>(R.id.etPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                requireView().findViewById<CusClearableEditText>(R.id.etPassword).transformationMethod = PasswordTransformationMethod.getInstance()
            }
           // Swapping the transformation method can move the cursor, so it is put back after the
           // last character.
           requireView().findViewById<CusClearableEditText>(R.id.etPassword).setSelection(requireView().findViewById<CusClearableEditText>(R.id.etPassword).length())
        }

        requireView().findViewById<TextView>(R.id.btnRegistFinish).setOnClickListener {
            signup()
        }
    }


    //注册
    fun signup() {
        // The request carries the RSA-encrypted password and the mobile number from the arguments,
        // and map unwraps the response to its data payload.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
            .signup(SignupReq(RsaUtil.getPublicEncrypt(requireView().findViewById<CusClearableEditText>(R.id.etPassword).text.toString(), context), mobile))
            .compose(LifyCyclerTransformer(this))
            .map { it.data }
            .subscribeWithListener(context) {
                // DataUtil.decryptSignuToken runs on the response before uToken is read and
                // stored. The token and login flag go into the commonplugin SpfUtils while the
                // user id goes into the libcore SpfUtils. gotoMain runs only after every value has
                // been saved.
                onNextAction = {
                    SpfKey.setMobile(context, mobile)
                    DataUtil.decryptSignuToken(it, context)
                    SpfKey.setToken(context, it.uToken)
                    SpfUtils.getInstance().put(UserManagerKey.uidKey, it.uToken)
                    SpfUtils.getInstance().put(UserManagerKey.isLoginKey, true)
                    it.userId
                    com.telvovan.libcore.utils.preferences.SpfUtils
                            .getInstance(context)
                            .put("user_id", it.userId)
                    SpfKey.setLoginAsRegist(context, true)
                    gotoMain()
                }

            }
    }

    fun gotoMain() {
        PageUtils.toMainPage(context)
    }
}
