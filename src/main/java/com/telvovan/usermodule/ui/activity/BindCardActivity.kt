/*
 * Lets the user bind a card by entering a 10-character card number and a password of at least six
 * characters, but only once the account has passed real-name verification. On start it asks the
 * server for the real-name status and keeps the answer in needRealName. An RxBus
 * RealNameSuccessEvent clears that flag, and both onResume and gotoBind read it. While the flag is
 * set, a dialog offers to open the verification page or leave. Binding sends the Base64-encoded
 * password with the card number; on success it posts LoginBindSuccessEvent, opens the success page
 * and finishes.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.LoginBindSuccessEvent
import com.telvovan.libcore.model.RealNameResBean
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.input.PasswordKeyListener
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.AfterTextWatcher
import com.telvovan.libcore.view.CusClearableEditText
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.CardBindParam
import com.telvovan.usermodule.net.IUserModuleServerApi
import kotlinx.android.synthetic.main.user_activity_bind_card.*

/**
 * 绑定会籍页面
 */
@RouteNode(path = "/bindCard", desc = "绑定会籍页面")
class BindCardActivity : AppBaseActivity<Any>() {

    var tipDialog : CustomDialog ?= null
        // The setter is private so only showRealNameTip replaces the dialog, which lets it dismiss
        // the previous one first.
        private set
    // Starts false, so until checkRealName gets an answer, pressing next goes straight to binding.
    var needRealName = false

    override fun initData(savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int = R.layout.user_activity_bind_card

    override fun setEventListener() {}

    override fun createPresenter(): Any? = BasicPresnter<IBaseView>(this)

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "绑定黑卡"
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }

        // 输入框
        val watcher = object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Both fields share this watcher, so either edit re-checks both: a 10-character
                // number with a 6-character password enables the button, while 9 characters or a
                // 5-character password disables it; a null number compares unequal to 10.
                btnNext.isEnabled = etCardNo.text?.length == 10 && (etCardPwd.text?.length ?: 0) >= 6
            }
        }
        etCardNo.addTextChangedListener(watcher)
        etCardPwd.addTextChangedListener(watcher)

        // 密码
        etCardPwd.keyListener = PasswordKeyListener(this)
        cb_ShowPassword.setOnCheckedChangeListener({ _, b ->
            if (b)
                etCardPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            else
                etCardPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the password after the display mode changes.
            etCardPwd.setSelection(etCardPwd.length())
        })

        // 实名认证通过监听
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java)
                .subscribe { needRealName = false })
        // 下一步→
        btnNext.setOnClickListener { gotoBind() }
        // 检查是否需要实名
        checkRealName()
    }

    /**
     * 检查是否实名
     */
    fun checkRealName() {
        subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryRealNameStatus()
                .compose(LifyCyclerTransformer<RealNameResBean>(this))
                .map { it.data }, context) {
            setOnNextAction {
                // A null data payload counts as unverified, just like authStatus false.
                needRealName = it == null || !it.authStatus
                if (needRealName) showRealNameTip()
            }
        }
    }

    /**
     * 显示需要实名认证提示
     * 如果已存在，则先消失掉之前的提示框
     */
    fun showRealNameTip() {
        // Dismissing the old dialog keeps repeated calls from onResume, gotoBind and the status
        // query from stacking dialogs.
        if (tipDialog != null) tipDialog?.dismiss()
        tipDialog = CustomDialog()
        tipDialog?.setContent(getString(R.string.real_name_before_bind_card_tip))
        tipDialog?.setTitle("实名认证提示")
        tipDialog?.setLeftBtnName("取消")
        tipDialog?.setRightBtnName("确定")
        tipDialog?.setOnRightClickListener {
            tipDialog?.dismiss()
            openRealNameAuth()
        }
        // Cancelling closes the whole page, because binding cannot go ahead without verification.
        tipDialog?.setOnLeftClickListener {
            tipDialog?.dismiss()
            finish()
        }
        tipDialog?.show(supportFragmentManager, "realNameTipDialog")
    }

    /**
     * 进入实名认证页面
     */
    fun openRealNameAuth() {
        UIRouter.getInstance().openUri(this, "Black://user/realnameauthwhite", null)
    }

    /**
     * 去绑定
     */
    fun gotoBind() {
        if (needRealName) {
            showRealNameTip()
        } else {
            // The password is sent as Base64 of its bytes, and Base64.DEFAULT also appends a line
            // break to the encoded text.
            subscribeWithListener(RetrofitUtils.createService(IUserModuleServerApi::class.java)
                    .bindCard(CardBindParam(Base64.encodeToString("${etCardPwd.text}".toByteArray(), Base64.DEFAULT), "${etCardNo.text}"))
                    .compose(LifyCyclerTransformer<BaseBean>(this)), context) {
                setOnNextAction {
                    onBindSuccess()
                }
            }
        }
    }

    /**
     * 绑定成功后
     */
    fun onBindSuccess() {
        // Clears the stored login-as-registration flag before other listeners are told about the
        // binding.
        SpfKey.setLoginAsRegist(this,false)
        RxBus.getDefault().post(LoginBindSuccessEvent())
        UIRouter.getInstance().openUri(this, "Black://user/bindSuccess", null)
        finish()
    }

    // Runs again when the user comes back from the verification page: if RealNameSuccessEvent has
    // cleared the flag, no dialog appears; otherwise the prompt is shown again.
    override fun onResume() {
        super.onResume()
        if (needRealName) showRealNameTip()
    }
}
