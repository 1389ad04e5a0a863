/*
 * Collects a cardholder's name and ID number and submits them to the presenter for real-name
 * verification, with a skip path. Text changes in either field and toggles of the rule checkbox
 * all run checkEnable, which gates btnNext. On authSuccess the activity opens the shared result
 * page with a verification-success bean and finishes. Confirming the skip dialog instead opens the
 * same page with an activation-success bean and finishes.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IRealNameAuthContract
import com.telvovan.usermodule.contract.presenter.RealNameAuthPresenterImpl
import com.telvovan.usermodule.model.ResultTipBean
import com.telvovan.usermodule.ui.view.RealNameClickSpan
import kotlinx.android.synthetic.main.user_activity_real_name_auth.*

/**
 * @func 实名认证页面
 */
@RouteNode(path = "/realnameauth", desc = "实名认证页面")
class RealNameAuthActivity : AppBaseActivity<RealNameAuthPresenterImpl>(),
        TextWatcher,
        IRealNameAuthContract.IRealNameAuthView {

    override fun authSuccess() {
        val bundle = Bundle()
        val bean = ResultTipBean("持卡人认证成功", 0, "持卡人认证", false,
                "将为您自动跳转到首页", true)
        // The result page receives the bean under ResultTipActivity.EXTRA_RESULT_BEAN, and finish
        // afterwards takes this page off the back stack.
        bundle.putParcelable(ResultTipActivity.EXTRA_RESULT_BEAN, bean)
        UIRouter.getInstance().openUri(this@RealNameAuthActivity, "Black://user/result", bundle)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.user_activity_real_name_auth

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        checkEnable()
    }

    override fun setEventListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews(saveInstanceState: Bundle?) {
        iv_Left.setOnClickListener { showJumpOverDialog() }
        tv_TitleName.text = "持卡人认证"
        initRule()
        etName.addTextChangedListener(this)
        etIDCard.addTextChangedListener(this)
        // This is set before the listener is attached, so it does not run checkEnable. btnNext
        // keeps its layout-defined enabled state until the first edit or toggle.
        cbRule.isChecked = true
        cbRule.setOnCheckedChangeListener { buttonView, isChecked ->
            checkEnable()
        }
        btnNext.setOnClickListener {
            presenter.doRealNameAuth(etName.text.toString(), etIDCard.text.toString())
        }
        btnJumpOver.setOnClickListener {
            showJumpOverDialog()
        }
    }

    /**
     * 检测是否可以进行下一步操作
     * */
    private fun checkEnable() {
        // For example, a 14-character ID keeps the button disabled even with a name entered and
        // the box checked, while 15 or more characters enable it.
        btnNext.isEnabled = !etName.text.isNullOrEmpty() && etIDCard.length() >= 15 && cbRule.isChecked
    }

    private fun showJumpOverDialog() {
        val jumpOverDialog = CustomDialog()
        jumpOverDialog.setContent(getString(R.string.jump_over_real_name))
        jumpOverDialog.setLeftBtnName("取消")
        jumpOverDialog.setRightBtnName("确定")
        jumpOverDialog.setOnRightClickListener {
            jumpOverDialog.dismiss()
            // Skipping still shows the activation-success result and then closes this page.
            activateSuccess()
            finish()
        }
        jumpOverDialog.setOnLeftClickListener {
            jumpOverDialog.dismiss()
        }
        jumpOverDialog.show(supportFragmentManager, "jumpOverDialog")
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the page directly and only shows the skip
        // confirmation.
        showJumpOverDialog()
    }

    /**激活成功*/
    private fun activateSuccess() {
        val bundle = Bundle()
        val bean = ResultTipBean("绑定账号成功", 0, "卡号激活", false,
                "将为您自动跳转到首页", true)
        bundle.putParcelable(ResultTipActivity.EXTRA_RESULT_BEAN, bean)
        UIRouter.getInstance().openUri(this@RealNameAuthActivity, "Black://user/result", bundle)
    }

    /**
     * 实名认证规则提示
     * */
    private fun initRule() {
        val clickSpan = RealNameClickSpan(this, "#D1B27C")
        val ruleText = cbRule.text.toString()
        val ss = SpannableString(ruleText)
        // If the checkbox text has no "关", indexOf gives -1 and the span starts at 0. The text
        // must be at least startIndex + 9 characters long, or setSpan throws.
        val startIndex = ruleText.indexOf("关") + 1
        ss.setSpan(clickSpan, startIndex, startIndex + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cbRule.text = ss
        // LinkMovementMethod is needed for the clickable span to receive taps.
        cbRule.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun createPresenter(): RealNameAuthPresenterImpl = RealNameAuthPresenterImpl(this)
}
