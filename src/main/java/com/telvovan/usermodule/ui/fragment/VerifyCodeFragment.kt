/*
 * Runs the screen where the user enters the SMS code sent to a phone number. The fragment
 * arguments supply the number and a verifyType: 1 sends resend and submit requests to the login
 * endpoints, and any other value sends them to the signup endpoints. On view creation the screen
 * shows the formatted number and enables Next only while the code view reports complete input. It
 * also starts a 59-second resend countdown, which restarts after each successful resend. A
 * verified signup code moves a RegistActivity host to the password step, and a verified login code
 * hands the response data to the LoginActivity host.
 */
package com.telvovan.usermodule.ui.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.VerifyCodeView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DynamicSigninReq
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.telvovan.usermodule.ui.activity.LoginActivity
import com.telvovan.usermodule.ui.activity.RegistActivity
import kotlinx.android.synthetic.main.user_fragment_verify_code.*
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class VerifyCodeFragment : AppBaseFragment<Any>() {

    /**
     * A value of 1 selects the login requests; the default 0, or any other value, selects the
     * signup requests.
     */
    var verifyType = 0
    var mobile = ""
        private set

    /**
     * Set true while the countdown ticks and false when it completes; nothing in this class reads
     * it.
     */
    var countingDown = false

    override fun getLayoutId() = R.layout.user_fragment_verify_code

    override fun setEventListener() {

    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Must be read before showMobile runs below, because formatMobile slices this string.
        mobile = arguments?.getString("mobile")?:""
        verifyType = arguments?.getInt("verifyType", 0)?:0

        showMobile(mobile)

        vVerifyCode.setCompleteInputListener(object : VerifyCodeView.CompleteInputListener {
            override fun inputComplete() {
                btnNext.isEnabled = true
            }

            override fun invalidContent() {
                btnNext.isEnabled = false
            }

        })
        btnNext.setOnClickListener { submitCode() }
        // The resend link starts disabled, and the countdown's completion re-enables it.
        startCountDown(59)

        tvCountDown.setOnClickListener { resendCode() }
    }

    fun resendCode()  {
        showLoading()

        if(verifyType == 1) {
            requestLoginSmsCode()
        } else {
            requestSignupSmsCode()
        }
    }

    fun requestSignupSmsCode()  {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).getSignupSmsCode(mobile)
                .compose(LifyCyclerTransformer(this))
                .subscribeWithListener(context) {
                    onNext { startCountDown(59) }
                }
    }

    fun requestLoginSmsCode() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).getLoginSmsCode(mobile)
                .compose(LifyCyclerTransformer(this))
                .subscribeWithListener(context) {
                    onNext { startCountDown(59) }
                }
    }

    fun showMobile(mobile: String) {
        // The text already in tvMobile is kept as a prefix, and the span starts at its length so
        // only the appended number is colored. For example, a 5-character prefix plus "138 1234
        // 5678" colors positions 5 to 18.
        val text = tvMobile.text

        var full = text.toString() + formatMobile(mobile)

        val styledText = SpannableStringBuilder(full)
        val color = resources.getColor(R.color.F2D09D)
        styledText.setSpan(ForegroundColorSpan(color), tvMobile.text.length, styledText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tvMobile.text = styledText
    }

    /**
     * Splits the number 3-4-rest, so "13812345678" becomes "138 1234 5678". It needs at least 7
     * characters, since substring throws on shorter input.
     */
    fun formatMobile(mobile : String) : String {
        val part1 = mobile.substring(0, 3)
        val part2 = mobile.substring(3, 7)
        val part3 = mobile.substring(7)

        return "$part1 $part2 $part3"
    }

    fun startCountDown(seconds: Int) {
        // A value of zero falls back to a 60-second countdown.
        val total = if(seconds == 0) 60 else seconds
        addSubscription(
            Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(total)
                .doOnSubscribe {
                    countingDown = true
                    tvCountDown.isEnabled = false
                    // Shows the full count before the first tick, which arrives only after one
                    // second.
                    tvCountDown.text = "${total}s后重新发送验证码"
                    tvCountDown.setTextColor(resources.getColor(R.color.white_40p))
                }
                .subscribe(object : Observer<Long> {
                    override fun onError(e: Throwable?) {

                    }

                    // Fires once take has passed `total` ticks. It re-enables tvCountDown so its
                    // click can call resendCode again.
                    override fun onCompleted() {
                        countingDown = false
                        tvCountDown.isEnabled = true
                        tvCountDown.text = "重新发送验证码"
                        tvCountDown.setTextColor(resources.getColor(R.color.F2D09D))
                    }

                    override fun onNext(t: Long) {
                        countingDown = true
                        tvCountDown.isEnabled = false
                        // interval emits 0, 1, 2 and so on. With total 59, the first tick shows
                        // 58s and the last tick (t = 58) shows 0s.
                        tvCountDown.text = "${total - t - 1}s后重新发送验证码"
                        tvCountDown.setTextColor(resources.getColor(R.color.white_40p))
                    }

                })
        )

    }

    fun submitCode() {
        showLoading()
        if(verifyType == 1) {
            requestVerifyLoginCode()
        } else {
            requestVerifySignupCode()
        }

    }

    fun requestVerifySignupCode() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).verifySignupSmsCode(mobile, vVerifyCode.inputContent)
                .compose(LifyCyclerTransformer(this))
                .subscribeWithListener(context) {
                    onNext {
                        // The type check keeps the cast from running for any other host; in that
                        // case a success does nothing.
                        if(activity is RegistActivity) {
                            (activity as RegistActivity).showPassWordFragment(mobile, vVerifyCode.inputContent)
                        }
                    }
                }
    }

    fun requestVerifyLoginCode() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).verifyLoginSmsCode(DynamicSigninReq(smsCode = vVerifyCode.inputContent, mobile = mobile))
                .compose(LifyCyclerTransformer(this)).map { it.data }
                .doAfterTerminate { hideLoading() }
                .subscribeWithListener(context) {
                    // Here `it` is the data field extracted by the map above. It is passed with
                    // the mobile to the host's saveLoginResult.
                    onNext {
                        if(activity!=null){
                            (activity as LoginActivity).saveLoginResult(mobile, it)
                        }
                    }
                }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Supplies a BasicPresnter bound to this fragment.
     */
    override fun createPresenter(): Any? = BasicPresnter(this)

}
