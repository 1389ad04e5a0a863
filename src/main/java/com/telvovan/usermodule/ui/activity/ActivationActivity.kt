/*
 * Runs card activation: the user enters a phone number, a verification code and a card password,
 * and the next button is enabled only while all three pass their checks. User actions go to
 * ActivationPresenterImpl through presenterOf, and the presenter answers through the view
 * callbacks. reqAuthCodeSuccess starts a resend countdown, showActivationRepeatDialog asks the
 * user to confirm the number, and queryRealNameSuccess stores the user id and routes to the result
 * page or the real-name page. Views are read through a per-id memo of findViewById.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.lib.tracker.Tracker
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.RealNameBean
import com.telvovan.libcore.utils.input.PasswordKeyListener
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.view.CusClearableEditText
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IActivationContract
import com.telvovan.usermodule.contract.presenter.ActivationPresenterImpl
import com.telvovan.usermodule.model.ResultTipBean

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@RouteNode(path = "/activation", desc = "激活页面")
class ActivationActivity : AppBaseActivity<Any>(), TextWatcher, IActivationContract.IActivationView {

    /**
     * Holds the current countdown so it can be handed to addSubscription; each new countdown
     * replaces this reference.
     */
    private var countdownSubscription: Subscription? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The activity is registered as the watcher on all three fields, so an edit to any one of them
     * rechecks all three together.
     */
    override fun afterTextChanged(s: Editable?) {
        val btnNext = getCachedView(R.id.btnNext) as TextView
        btnNext.isEnabled = isNumberValid() && isAuthCodeValid() && isPasswordValid()
    }

    /**
     * Only checks that the field is non-empty; neither format nor length is checked here.
     */
    private fun isNumberValid(): Boolean {
        val etPhoneNum = getCachedView(R.id.etPhoneNum) as CusClearableEditText
        return etPhoneNum.text != null
                && etPhoneNum.text.isNotEmpty()
    }

    /**
     * Accepts exactly six characters.
     */
    private fun isAuthCodeValid(): Boolean {
        val etAuthCode = getCachedView(R.id.etAuthCode) as CusClearableEditText
        return etAuthCode.text != null
                && etAuthCode.text.isNotEmpty()
                && etAuthCode.length() == 6
    }

    /**
     * Requires at least six characters, with no upper bound.
     */
    private fun isPasswordValid(): Boolean {
        val etCardPwd = getCachedView(R.id.etCardPwd) as CusClearableEditText
        return etCardPwd.text != null
                && etCardPwd.text.isNotEmpty()
                && etCardPwd.length() >= 6
    }

    private fun startCountdown(count: Int) {
        var time = count

        // Zero selects the default of 60 seconds; reqAuthCodeSuccess always passes 0.
        if (time == 0) time = 60

        val total = time

        // Emits 0, 1, 2 and so on once a second on the main thread and stops after time ticks.
        // With 60, the button shows 60 on subscribe, then 59 down to 0 as total minus tick minus
        // one, then completes and is enabled again.
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(time)
                .doOnSubscribe {
                    val reqSendAuthCode = getCachedView(R.id.reqSendAuthCode) as TextView
                    reqSendAuthCode.isEnabled = false
                    reqSendAuthCode.text = "重新发送($total)"
                }.subscribe(object : Observer<Long> {
                    override fun onNext(time: Long?) {
                        val reqSendAuthCode = getCachedView(R.id.reqSendAuthCode) as TextView
                        reqSendAuthCode.text = "重新发送(${total - time!! - 1})"
                    }

                    override fun onCompleted() {
                        val reqSendAuthCode = getCachedView(R.id.reqSendAuthCode) as TextView
                        reqSendAuthCode.isEnabled = true
                        reqSendAuthCode.text = "发送验证码"
                    }

                    override fun onError(e: Throwable?) {

                    }
                })

        addSubscription(countdownSubscription)
    }

    public override fun createPresenter(): Any {
        return createActivationPresenter()
    }

    public override fun getLayoutId(): Int {
        return R.layout.user_activity_activation
    }

    override fun initViews(saveInstanceState: Bundle?) {
        val ivLeft = getCachedView(R.id.iv_Left) as ImageView
        ivLeft.setOnClickListener { finish() }

        val tvTitle = getCachedView(R.id.tv_TitleName) as TextView
        tvTitle.text = "卡号激活"

        val reqSendAuthCode = getCachedView(R.id.reqSendAuthCode) as TextView
        // Only checks that a phone number was entered, then asks the presenter for that number's
        // bind status rather than sending a code directly.
        reqSendAuthCode.setOnClickListener {
            val etPhoneNum = getCachedView(R.id.etPhoneNum) as CusClearableEditText
            if (etPhoneNum.text == null || etPhoneNum.text.isEmpty()) {
                showToast("请输入手机号码")
            } else {
                presenterOf(this).queryBindStatus(
                        (getCachedView(R.id.etPhoneNum) as CusClearableEditText).text.toString())
            }
        }

        val etPhoneNum = getCachedView(R.id.etPhoneNum) as CusClearableEditText
        etPhoneNum.addTextChangedListener(this)

        val etAuthCode = getCachedView(R.id.etAuthCode) as CusClearableEditText
        etAuthCode.addTextChangedListener(this)

        val etCardPwd = getCachedView(R.id.etCardPwd) as CusClearableEditText
        etCardPwd.addTextChangedListener(this)

        val etCardPwd1 = getCachedView(R.id.etCardPwd) as CusClearableEditText
        etCardPwd1.keyListener = PasswordKeyListener(this)
        val cbShowPassword = getCachedView(R.id.cbShowPassword) as CheckBox
        // Switches between plain and masked display. The cursor is then moved back to the end
        // because changing the transformation method resets the selection.
        cbShowPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                (getCachedView(R.id.etCardPwd) as CusClearableEditText)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (getCachedView(R.id.etCardPwd) as CusClearableEditText)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
            }

            val etCardPwd = getCachedView(R.id.etCardPwd) as CusClearableEditText
            etCardPwd.setSelection(etCardPwd.length())
        }

        val btnNext = getCachedView(R.id.btnNext) as TextView
        // Sends the raw text of all three fields; the button can only be pressed after
        // afterTextChanged has enabled it.
        btnNext.setOnClickListener {
            presenterOf(this).activationNext(
                    (getCachedView(R.id.etPhoneNum) as CusClearableEditText).text.toString(),
                    (getCachedView(R.id.etAuthCode) as CusClearableEditText).text.toString(),
                    (getCachedView(R.id.etCardPwd) as CusClearableEditText).text.toString())

        }

    }

    /**
     * The user id is stored under "user_id" and reported as a login only when it is present and
     * non-empty. Then authStatus chooses between the bind success result page and the real-name
     * page, and the activity finishes either way.
     */
    override fun queryRealNameSuccess(realNameBean: RealNameBean?) {
        if (realNameBean != null
                && realNameBean.userId != null
                && realNameBean.userId!!.isNotEmpty()) {
            SpfUtils.getInstance(context).put("user_id", realNameBean.userId)
            Tracker.instance.trackLogin(realNameBean.userId, null)
        }

        if (realNameBean != null && realNameBean.authStatus) {
            showToast("已实名认证")
            showBindSuccessResult()
        } else {
            UIRouter.getInstance().openUri(this, "Black://user/realnameauth", null)
        }

        finish()
    }

    private fun showBindSuccessResult() {
        val extras = Bundle()
        val bean = ResultTipBean("绑定账号成功", 0, "卡号激活",
                false, "将为你自动跳转到首页", true)
        // The bean is passed as a Parcelable under ResultTipActivity.EXTRA_RESULT_BEAN to the
        // result route.
        extras.putParcelable(ResultTipActivity.EXTRA_RESULT_BEAN, bean)
        UIRouter.getInstance().openUri(this, "Black://user/result", extras)

        finish()
    }

    override fun setEventListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    protected fun createActivationPresenter(): ActivationPresenterImpl {
        return ActivationPresenterImpl(this)
    }

    override fun reqAuthCodeSuccess() {
        startCountdown(0)
    }

    override fun showActivationRepeatDialog() {
        showRepeatDialog()
    }

    private var viewCache: HashMap<Int, View>? = null

    // Looks up a view by id once and caches it
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }

        // Works like the about screen's version: a null lookup reads back as a miss and is retried
        // on the next call.
        var v = viewCache!![id]

        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }

        return v
    }

    private fun showRepeatDialog() {
        val dialog = CustomDialog()
        dialog.setContent(buildRepeatTipText())
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        // Confirming sends a code to the entered number; cancelling only closes the dialog and
        // shows a toast saying the number already exists.
        dialog.setOnRightClickListener {
            dialog.dismiss()
            presenterOf(this).reqSendAuthCode(
                    (getCachedView(R.id.etPhoneNum) as CusClearableEditText).text.toString())
        }
        dialog.setOnLeftClickListener {
            dialog.dismiss()
            showToast("手机号已存在")
        }
        dialog.show(supportFragmentManager, "repeatDialog")
    }

    private fun buildRepeatTipText(): SpannableString {
        val text = java.lang.String.format(getString(R.string.activiate_repeat_tip),
                (getCachedView(R.id.etPhoneNum) as CusClearableEditText).text.toString())
        val sp = SpannableString(text)
        // Colors the text from index 5 for the length of the entered number, so an 11-digit number
        // covers indices 5 through 15. The span lines up with the number only if the format string
        // puts five characters before it.
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_D3B992)), 5, 5 + (getCachedView(R.id.etPhoneNum) as CusClearableEditText).text.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sp
    }

    companion object {
        /**
         * Casts the base class's presenter, which createPresenter filled with an
         * ActivationPresenterImpl.
         */
        fun presenterOf(activity: ActivationActivity): ActivationPresenterImpl {
            return activity.presenter as ActivationPresenterImpl
        }
    }

    /**
     * Turns off the base activity's float window for this screen.
     */
    override fun isNeedShowFloatWindow(): Boolean {
        return false
    }
}
