/*
 * Runs a card activation screen where the user enters a phone number, a six-digit code and a card
 * password, and hands each network step to ActivationPresenterImpl. Tapping the send button calls
 * queryBindStatus. The view callbacks then drive the UI: showActivationRepeatDialog asks for
 * confirmation before reqSendAuthCode, and reqAuthCodeSuccess starts a countdown on the send
 * button. The next button calls activationNext. queryRealNameSuccess stores the user id, then
 * routes to a result page or to real-name authentication, and closes this screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.lib.tracker.Tracker
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.RealNameBean
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IActivationContract
import com.telvovan.usermodule.contract.presenter.ActivationPresenterImpl
import com.telvovan.usermodule.model.ResultTipBean

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_activity_activation.*

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@RouteNode(path = "/activation", desc = "激活页面")
class ActivitationActivity : AppBaseActivity<ActivationPresenterImpl>, TextWatcher, IActivationContract.IActivationView {
    constructor() : super()

    override fun createPresenter() = createPresenterImpl()

    companion object {
        // Declared in the companion as an extension, so click handlers can call presenterOf() and
        // reach activation-specific methods through the concrete presenter type.
        private fun ActivitationActivity.presenterOf(): ActivationPresenterImpl {
            return getPresenter() as ActivationPresenterImpl
        }
    }

    override fun queryRealNameSuccess(realNameBean: RealNameBean?) {
        // The id is stored under "user_id" and passed to Tracker only when the bean is non-null
        // and its userId is non-empty. Otherwise any earlier stored id stays as it was.
        if (realNameBean != null && realNameBean.userId.isNotEmpty()) {
            SpfUtils.getInstance(this).put("user_id", realNameBean.userId)
            Tracker.instance.setUserId(realNameBean.userId, null)
        }
        // A null bean and a false authStatus both take the real-name authentication route.
        if (realNameBean?.authStatus == true) {
            showToast("已实名认证")
            openResultPage()
        } else {
            UIRouter.getInstance().openUri(this, "Black://user/realnameauth", null)
        }
        finish()
    }

    private fun openResultPage() {
        val bundle = Bundle()
        // isNeedFinishSelf is set to true for the result page, and the bean is passed as a
        // Parcelable under ResultTipActivity.EXTRA_RESULT_BEAN.
        val bean = ResultTipBean(
                       titleStr = "绑定账号成功",
                       isNeedFinishSelf = true,
                       bottomTipStr = "将为你自动跳转到首页",
                       topTipStr = "卡号激活"
                   )
        bundle.putParcelable(ResultTipActivity.EXTRA_RESULT_BEAN, bean)
        UIRouter.getInstance().openUri(this, "Black://user/result", bundle)
        finish()
    }

    override fun showActivationRepeatDialog() {
        showRepeatDialog()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Empty fields already fail the length checks. For example, a five-digit code or a
        // five-character password leaves the button disabled. Exactly six code digits and a
        // password of at least six characters enable it.
        val focusAble = etPhoneNum.text.isNotEmpty()
                && etAuthCode.text.isNotEmpty() && etAuthCode.length() == 6
                && etCardPwd.text.isNotEmpty() && etCardPwd.length() >= 6
        btnNext.isEnabled = focusAble
    }

    override fun reqAuthCodeSuccess() {
        startAuthCountdown(0)
    }

    /** 验证码倒计时 */
    private var subscription: Subscription? = null

    private fun startAuthCountdown(total: Int) {
        // Zero selects the default of 60 seconds, and any other value is used as given.
        val countSec = if (total == 0) 60 else total
        // interval emits 0, 1, 2… once per second on the main thread. take(countSec) ends the
        // stream after countSec ticks, and that triggers onCompleted.
        subscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(countSec)
                .doOnSubscribe {
                    reqSendAuthCode.isEnabled = false
                    reqSendAuthCode.text = "重新发送(${countSec})"
                }
                .subscribe(object : Observer<Long> {
                    override fun onNext(aLong: Long?) {
                        // With countSec = 60, the first tick (aLong = 0) shows 59 and the last
                        // tick (aLong = 59) shows 0. onCompleted then restores the original label.
                        reqSendAuthCode.text = "重新发送(${countSec - aLong!! - 1})"
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onCompleted() {
                        reqSendAuthCode.isEnabled = true
                        reqSendAuthCode.text = "发送验证码"
                    }

                })
        addSubscription(subscription!!)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_activation
    }

    override fun initViews(saveInstanceState: Bundle?) {
        iv_Left.setOnClickListener {
            finish()
        }
        tv_TitleName.text = "卡号激活"

        reqSendAuthCode.setOnClickListener {
            // Only emptiness is checked here. The number's format is left to the presenter.
            if (etPhoneNum.text.isNullOrEmpty()) {
                showToast("请输入手机号码")
            } else {
                presenterOf().queryBindStatus(etPhoneNum.text.toString())
            }
        }

        etPhoneNum.addTextChangedListener(this)
        etAuthCode.addTextChangedListener(this)
        etCardPwd.addTextChangedListener(this)
        cbShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                etCardPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                etCardPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so the cursor is put back at
            // the end of the password.
            etCardPwd.setSelection(etCardPwd.length())
        }
        btnNext.setOnClickListener {
            presenterOf().activationNext(etPhoneNum.text.toString(), etAuthCode.text.toString(), etCardPwd.text.toString())
        }
    }

    /** 手机号已存在的确认弹窗 */
    private fun showRepeatDialog() {
        val dialog = CustomDialog()
        dialog.setContent(buildRepeatTipText())
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        // Confirming requests a code for the same number. Cancelling only dismisses the dialog and
        // shows a toast, and no code is sent.
        dialog.setOnRightClickListener {
            dialog.dismiss()
            presenterOf().reqSendAuthCode(etPhoneNum.text.toString())
        }
        dialog.setOnLeftClickListener {
            dialog.dismiss()
            showToast("手机号已存在")
        }
        dialog.show(supportFragmentManager, "repeatDialog")
    }

    private fun buildRepeatTipText(): SpannableString {
        val string = String.format(getString(R.string.activiate_repeat_tip), etPhoneNum.text.toString())
        val span = SpannableString(string)

        // The color covers characters from index 5 to 5 plus the phone number's length. This
        // relies on the formatted resource string placing the number at offset 5. For example, an
        // 11-digit number colors indices 5 through 15.
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_D3B992)), 5, etPhoneNum.text.toString().length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * The presenter is built with this activity as its view, which is how the IActivationView
     * callbacks reach this screen.
     */
    protected fun createPresenterImpl(): ActivationPresenterImpl {
        return ActivationPresenterImpl(this)
    }


}
