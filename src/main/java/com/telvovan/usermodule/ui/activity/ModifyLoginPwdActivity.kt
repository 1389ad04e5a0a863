/*
 * Drives the screen for changing the login password: three password fields, each with a checkbox
 * that shows or hides its text. The activity itself is the text watcher for all three fields and
 * enables the next button only when each holds at least six characters. Pressing next checks that
 * the new and confirmed passwords match before asking the presenter to change the password. On
 * success, a dialog that cannot be dismissed overwrites the saved token and sends the user to the
 * login route.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IModifyLoginPwdContract
import com.telvovan.usermodule.contract.presenter.ModifyLoginPwdPresenterImpl

import kotlinx.android.synthetic.main.user_activity_modify_login_pwd.*

/**
 * 修改登录密码页面
 */
@RouteNode(path = "/modifyloginpwd", desc = "修改登录密码")
class ModifyLoginPwdActivity : AppBaseActivity<ModifyLoginPwdPresenterImpl>(),
        TextWatcher,
        IModifyLoginPwdContract.IModifyLoginPwdView {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_modify_login_pwd
    }

    override fun createPresenter(): ModifyLoginPwdPresenterImpl {
        return ModifyLoginPwdPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left)
                .setOnClickListener {
                    finish()
                }
        (icTitleView.findViewById(R.id.tv_TitleName) as TextView).text = "修改登录密码"
        // One watcher shared by all three fields, so any edit re-evaluates the next button in
        // afterTextChanged.
        etOldPwd.addTextChangedListener(this)
        etNewPwd.addTextChangedListener(this)
        etConfirmNewPwd.addTextChangedListener(this)
        cbShowOldPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Shows the field's text in plain form; the else branch masks it again.
                etOldPwd.transformationMethod = HideReturnsTransformationMethod
                        .getInstance()
            } else {
                etOldPwd.transformationMethod = PasswordTransformationMethod
                        .getInstance()
            }
            // Moves the cursor to the end of the text after the display mode changes, and the same
            // is done for the other two fields.
            etOldPwd.setSelection(etOldPwd.length())
        }
        cbShowNewPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                etNewPwd.transformationMethod = HideReturnsTransformationMethod
                        .getInstance()
            } else {
                etNewPwd.transformationMethod = PasswordTransformationMethod
                        .getInstance()
            }
            etNewPwd.setSelection(etNewPwd.length())
        }
        cbShowConfirmPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                etConfirmNewPwd.transformationMethod = HideReturnsTransformationMethod
                        .getInstance()
            } else {
                etConfirmNewPwd.transformationMethod = PasswordTransformationMethod
                        .getInstance()
            }
            etConfirmNewPwd.setSelection(etConfirmNewPwd.length())
        }
        btnNext.setOnClickListener {
            val newPwd = etNewPwd.text.toString()
            val comfirmPwd = etConfirmNewPwd.text.toString()
            // On a mismatch only a toast appears and no request reaches the presenter.
            if(comfirmPwd != newPwd) {
                showToast("两次密码不一致")
            } else {
                presenter.modifyPwd(etOldPwd.text.toString(), etNewPwd.text.toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // For example, lengths 5, 6 and 6 keep the button disabled, while 6, 6 and 6 enable it.
        btnNext.isEnabled = etOldPwd.length() >= 6
                && etNewPwd.length() >= 6
                && etConfirmNewPwd.length() >= 6
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    override fun modifyPwdSuccess() {
        // Built and shown from the success callback, so it appears only after the presenter
        // reports success.
        CustomDialog().also {
            it.rightBtnName = "我知道了"
            it.content = "登录密码修改成功，请重新登录"
            it.setCanceledOnTouchOutside(false)
            // With both cancel paths off, the right button is the only way out of the dialog.
            it.isCancelable = false
            // The token is overwritten as soon as the dialog is built, before the user taps
            // anything.
            SpfKey.setToken(this, "")
            it.setOnRightClickListener(View.OnClickListener { _ ->
                it.dismiss()
                finish()
                // Runs after finish(), so the login screen opens in place of this page.
                UIRouter.getInstance().openUri(this, "Black://user/login", null)
            })
        }.show(supportFragmentManager, "modifyPwdSuccessDialog")
    }
}
