/*
 * Shows a real-name verification form: the user types a name and an ID number, ticks a rules
 * checkbox, and submits through RealNameAuthPresenterImpl. Routed string extras decide whether a
 * skip button appears and whether leaving or succeeding also opens the main page. authSuccess, the
 * view callback for a passed check, broadcasts a RealNameSuccessEvent, opens the result page and
 * closes this one. The back key, the title back arrow and the skip button all go through one
 * confirmation dialog before the page closes.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IRealNameAuthContract
import com.telvovan.usermodule.contract.presenter.RealNameAuthPresenterImpl
import com.telvovan.usermodule.model.ResultWhiteTipBean
import com.telvovan.usermodule.ui.view.RealNameClickSpan

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_real_name_auth_white.*

@RouteNode(path = "/realnameauthwhite",desc = "白色实名认证页面")
class RealNameAuthWhiteActivity : AppBaseActivity<RealNameAuthPresenterImpl>(),IRealNameAuthContract.IRealNameAuthView {

    override fun getLayoutId(): Int = R.layout.user_activity_real_name_auth_white

    override fun createPresenter(): RealNameAuthPresenterImpl {
        return RealNameAuthPresenterImpl(this)
    }

    override fun setEventListener() {

    }

    // All three inputs run the same check, so the state of btnNext always matches the latest edit
    // or tick.
    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { showBackTipDialog() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "实名认证"

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                judgeIsBtnEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etIDCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                judgeIsBtnEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        cbRule.setOnCheckedChangeListener{ buttonView, isChecked ->
            judgeIsBtnEnable()
        }

        initRule()
        // The raw text of both fields goes to the presenter, untrimmed.
        btnNext.setOnClickListener { presenter.doRealNameAuth(etName.text.toString(),etIDCard.text.toString()) }
        btnJump.setOnClickListener { showBackTipDialog() }
        // The value must be exactly the string "true". A null or any other value hides the button.
        if (isNeedShowJumpBtn == "true"){
            btnJump.visibility = View.VISIBLE
        }else{
            btnJump.visibility = View.GONE
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    // Turns part of the checkbox label into a tappable link coloured #C3A06C. For example, if "关"
    // sits at index 5, the span covers characters 6 to 14.
    private fun initRule(){
        val span1 = RealNameClickSpan(this,"#C3A06C")
        val string1: String = cbRule.text.toString()
        val spannableString = SpannableString(string1)
        val index1: Int = string1.indexOf("关")
        // The nine characters following "关" become the clickable rule link
        spannableString.setSpan(span1, index1+1, index1+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cbRule.setText(spannableString)
        // Without LinkMovementMethod the TextView does not pass touches to the span, so the link
        // would not respond.
        cbRule.setMovementMethod(LinkMovementMethod.getInstance())
    }

    // btnNext is enabled only if the name is non-empty, the rules box is ticked, and the ID text
    // has at least 15 characters. For example, a 14-character ID keeps the button disabled.
    private fun judgeIsBtnEnable(){
        btnNext.isEnabled = when {
            etName.text.isNotEmpty() && cbRule.isChecked && etIDCard.text.length >=15 -> true
            else -> false
        }
    }

    override fun authSuccess() {
        RxBus.getDefault().post(RealNameSuccessEvent())
        val bundle = Bundle()
        // The fifth argument is true only when the routed isGotoMain is "1".
        val tipBean = ResultWhiteTipBean(true,"实名认证",0,"实名认证成功",isGotoMain == "1",null)
        bundle.putParcelable(ResultWhiteActivity.EXTRA_RESULT_BEAN,tipBean)
        // The bean travels in the bundle under ResultWhiteActivity.EXTRA_RESULT_BEAN, so the
        // result page reads it with that key.
        UIRouter.getInstance().openUri(this, "Black://user/resultwhite", bundle)
        finish()
    }

    // The default back behaviour is never called, so the page closes only through the dialog's
    // confirm button.
    override fun onBackPressed() {
       showBackTipDialog()
    }

    private fun showBackTipDialog(){
        val backTipDialog = CustomDialog()
        backTipDialog.setLeftBtnName("取消")
        backTipDialog.setRightBtnName("确定")
        backTipDialog.setContent("您还未完成实名认证，确认退出？")
        backTipDialog.setOnLeftClickListener {
           backTipDialog.dismiss()
        }
        backTipDialog.setOnRightClickListener {
            backTipDialog.dismiss()
            // When isGotoMain is "1", the main page opens before this activity finishes. Otherwise
            // the activity just finishes.
            if (null != isGotoMain && isGotoMain == "1"){
                PageUtils.gotoMain(this@RealNameAuthWhiteActivity)
            }
            finish()
        }
        backTipDialog.show(supportFragmentManager,"backTipDialog")
    }

    // @JvmField exposes these as plain public fields, which the generated syringe assigns directly
    // from the intent.
    @JvmField
    @Autowired(name = "isFinishPage")
    var isFinishPage : String?=null
    @JvmField
    @Autowired(name = "isGotoMain")
    var isGotoMain : String?=null
    @JvmField
    @Autowired(name = "isNeedShowJumpBtn")
    var isNeedShowJumpBtn : String?=null

}
