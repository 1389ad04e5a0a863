/*
 * Runs the forgot-password screen, where the user types a phone number, an image captcha and an
 * SMS code. The send link asks the presenter to send an SMS code. When the send succeeds, the
 * presenter calls back into the view, which stores the number and starts a resend countdown. The
 * next button asks the presenter to check the code. When the check succeeds, it opens the reset
 * page with the number and token. An RxBus subscription closes this screen once a
 * ResetPwdSuccessEvent arrives. The isCounting and mobile fields are shared between the text
 * watcher, the click handlers and the presenter callbacks.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IForgetPwdContract
import com.telvovan.usermodule.contract.presenter.ForgetPwdPresenterImpl
import com.telvovan.usermodule.model.ResetPwdSuccessEvent
import com.telvovan.usermodule.model.StaticParams

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_activity_forget_pwd.*

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

@RouteNode(desc = "忘记密码页面", path = "/forgetpwd")
class ForgetPwdActivity : AppBaseActivity<Any>(), TextWatcher, IForgetPwdContract.IForgetPwdView {

    override fun createPresenter(): Any =newPresenter()
    protected fun newPresenter()=ForgetPwdPresenterImpl(this)
    /**
     * True while the resend countdown runs, so afterTextChanged keeps the send link disabled until
     * onCompleted clears it.
     */
    var isCounting=false


    //手机号码
    var mobile: String = ""

    /**
     * Holds the token passed to the last successful checkSmsAuthCodeSuccess.
     */
    private var smsToken = ""

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_forget_pwd
    }

    override fun setEventListener() {

    }

    /**
     * The token and mobile go into the reset page URI as query parameters.
     */
    override fun checkSmsAuthCodeSuccess(smsToken: String) {
        this@ForgetPwdActivity.smsToken = smsToken
        UIRouter.getInstance().openUri(this, "Black://user/resetpwd?mobile=$mobile&token=$smsToken", null)
    }

    /**
     * Keeps the number the code was sent to, so btnNext checks that number rather than the field's
     * current text; 0 selects the default 60-second countdown.
     */
    override fun reqSmsAuthCodeSuccess(mobile: String) {
        this.mobile = mobile
        startCountdown(0)
    }

    /**
     * All three fields share this watcher, so any edit recomputes both the next button and the
     * send link.
     */
    override fun afterTextChanged(s: Editable?) {

        btnNext.isEnabled = !etPhoneNum.text.isNullOrEmpty() &&
                !etImgAuthCode.text.isNullOrEmpty() &&
                !etAuthCode.text.isNullOrEmpty()

        //手机号和图片验证码已填写且不在倒计时中时才可发送验证码
        tvSendAuthCode.isEnabled=!etPhoneNum.text.isNullOrEmpty() && !etImgAuthCode.text.isNullOrEmpty() && !isCounting
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun initViews(saveInstanceState: Bundle?) {
        iv_Left.setOnClickListener {
            finish()
        }
        tv_TitleName.text="忘记密码"

        etPhoneNum.addTextChangedListener(this)
        etImgAuthCode.addTextChangedListener(this)
        etAuthCode.addTextChangedListener(this)

        tvSendAuthCode.setOnClickListener {
            (presenter as ForgetPwdPresenterImpl).reqSmsAuthCode(etPhoneNum.text.toString(),etImgAuthCode.text.toString())
        }

        ivImgAuthCode.setOnClickListener {
            loadImgAuthCode()
        }
        // Loads the first captcha when the screen opens; tapping the image loads a new one.
        loadImgAuthCode()

        btnNext.setOnClickListener {
            // Falls back to the typed number only when no SMS request has succeeded yet.
            if (mobile.isEmpty()) {
                mobile = etPhoneNum.text.toString()
            }
            (presenter as ForgetPwdPresenterImpl).checkSmsAuthCode(mobile,etAuthCode.text.toString())
        }

        // Finishes this screen once the reset page posts its success event; addSubscription keeps
        // the subscription with the activity's others.
        addSubscription(RxBus.getDefault().toObserverable(ResetPwdSuccessEvent::class.java)
                .subscribe(object :Action1<Any>{
                    fun onResetPwdSuccess(event: ResetPwdSuccessEvent) {
                        finish()
                    }

                    override fun call(t: Any?) {
                        onResetPwdSuccess(t as ResetPwdSuccessEvent)
                    }
                }))

    }

    /**
     *   加载图片验证码
     */
    private fun loadImgAuthCode() {
        // Memory and disk caching are both skipped, so each call fetches a fresh captcha from the
        // same URL.
        ImageUtils.Builder(this, ivImgAuthCode)
                .setUrl("https://interface.example/" + StaticParams.FORGET_PWD_IMG_AUTH_CODE_URL)
                .setSkipMemoryCache(true)
                .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                .load()
    }

    private fun startCountdown(type: Int) {
        // type 0 gives 60 ticks; any other value is used directly as the number of seconds.
        val total = if (type == 0) 60 else type
        // Captures the original colours before they are greyed, so onCompleted can restore them.
        val normalColors = tvSendAuthCode.textColors
        addSubscription(
                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .take(total)
                        .doOnSubscribe {
                            isCounting=true
                            tvSendAuthCode.run {
                                isEnabled = false
                                text = "${total}s后重新发送"
                                setTextColor(resources.getColor(R.color.white_40p))
                            }
                        }
                        .subscribe(object : Observer<Long> {

                            override fun onNext(t: Long?) {
                                isCounting=true
                                // t counts from 0, one second after subscribe; with total 60 the
                                // first tick shows 59s and the last (t=59) shows 0s, after which
                                // take completes.
                                tvSendAuthCode.text = "${total - t!!-1}s后重新发送"
                                tvSendAuthCode.setTextColor(resources.getColor(R.color.white_40p))
                            }

                            override fun onError(e: Throwable?) {

                            }

                            override fun onCompleted() {
                                isCounting =false
                                tvSendAuthCode.run {
                                    // Uses the same phone-and-captcha rule as afterTextChanged,
                                    // because edits made during the countdown left the link
                                    // disabled.
                                    isEnabled = !etPhoneNum.text.isNullOrEmpty() && !etImgAuthCode.text.isNullOrEmpty()
                                    text = "发送验证码"
                                    setTextColor(normalColors)
                                }
                            }

                        })
        )
    }

}
