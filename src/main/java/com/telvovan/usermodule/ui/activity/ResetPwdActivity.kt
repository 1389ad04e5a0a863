/*
 * Collects a new password twice and, once both entries match, submits it with the injected mobile
 * and SMS token through ResetPwdPresenterImpl. The activity watches both fields and re-checks on
 * every edit whether the next button is enabled. On the presenter's setPwdSuccess callback it
 * opens the result page with a ResultTipBean, posts ResetPwdSuccessEvent on RxBus and finishes.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.input.PasswordKeyListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IResetPwdContract
import com.telvovan.usermodule.contract.presenter.ResetPwdPresenterImpl
import com.telvovan.usermodule.model.ResetPwdSuccessEvent
import com.telvovan.usermodule.model.ResultTipBean

import kotlinx.android.synthetic.main.user_activity_reset_pwd.*

import kotlin.jvm.JvmField

/**
 * 设置密码页：输入并确认新密码后提交
 */
@RouteNode(path = "/resetpwd",desc = "设置密码页面")
class ResetPwdActivity:AppBaseActivity<ResetPwdPresenterImpl>(),
        TextWatcher, IResetPwdContract.IResetPwdView {
    /**
     * Filled from the "mobile" intent extra by the generated injector and later passed to setPwd.
     */
    @Autowired(name = "mobile")
    @JvmField
    var mobile:String? = null
    /**
     * Filled from the "token" extra, whose name differs from the field's, so the annotation names
     * the extra explicitly.
     */
    @Autowired(name = "token")
    @JvmField
    var smsToken:String? = null


    override fun getLayoutId(): Int = R.layout.user_activity_reset_pwd

    override fun initViews(saveInstanceState: Bundle?) {
        iv_Left.setOnClickListener { finish() }
        tv_TitleName.text = "设置密码"
        // 1. 加 EditText 监听
        etCardPwd.addTextChangedListener(this)
        etConfirmPwd.addTextChangedListener(this)

        // 2. 限制密码输入字符
        etCardPwd.keyListener = PasswordKeyListener(this)
        etConfirmPwd.keyListener = PasswordKeyListener(this)

        // 3. 显示密码切换
        cbShowPwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // HideReturnsTransformationMethod shows the typed characters;
                // PasswordTransformationMethod masks them.
                etCardPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                etCardPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // 同时切换光标到最后位置
            etCardPwd.setSelection(etCardPwd.length())
        }
        // The same toggle for the confirm field, driven by its own checkbox.
        cbConfirmPwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) etConfirmPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                else etConfirmPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            etConfirmPwd.setSelection(etConfirmPwd.length())
        }

        // 下一步按钮点击事件
        btnNext.setOnClickListener {
            // Exact string comparison: for example, "abc123" against "abc1234" shows the toast and
            // sends nothing.
            if (etCardPwd.text.toString() != etConfirmPwd.text.toString()){
                showToast("两次密码不一致")
            } else {
                // Only the first field's text is sent, since both are equal at this point.
                presenter.setPwd(mobile!!, etCardPwd.text.toString(), smsToken!!)
            }
        }
    }

    /**
     * 两次输入的密码长度都不少于6位时才可点击下一步
     */
    override fun afterTextChanged(s: Editable?) {
        // Lengths 6 and 5 disable the button, while 6 and 6 enable it even if the texts differ;
        // the click handler checks the match.
        btnNext.isEnabled = etCardPwd.length() >= 6 && etConfirmPwd.length() >= 6
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setEventListener() {
    }

    /**
     * The presenter receives this activity as its view, which is how setPwdSuccess gets called
     * back.
     */
    override fun createPresenter(): ResetPwdPresenterImpl = ResetPwdPresenterImpl(this)

    override fun setPwdSuccess() {
        val bundle = Bundle()
        // With isNeedFinishSelf set to true, the result page closes itself on its timer. The bean
        // travels under the key that ResultTipActivity reads in initData.
        bundle.putParcelable(ResultTipActivity.EXTRA_RESULT_BEAN, ResultTipBean(titleStr = "设置成功", topTipStr = "设置密码", isNeedFinishSelf = true))
        UIRouter.getInstance().openUri(this, "Black://user/result",bundle)
        // Tells RxBus subscribers that the reset succeeded before this page finishes.
        RxBus.getDefault().post(ResetPwdSuccessEvent())
        finish()
    }
}
