/*
 * Drives the screen for changing the bound phone number, passing user input to the presenter and
 * reacting to its success callbacks. Text watchers on the phone and SMS-code fields keep both
 * buttons enabled only while the input has the required lengths. A successful code send starts a
 * one-second Rx countdown that locks the send button until it completes, using the shared
 * countingDown flag. A successful change opens a result page, broadcasts an event on RxBus and
 * closes this screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IModifyBindPhoneContract
import com.telvovan.usermodule.contract.presenter.ModifyBindPhonePresenterImpl
import com.telvovan.usermodule.model.ModifyBindPhoneSuccessEvent
import com.telvovan.usermodule.model.ResultWhiteTipBean

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_activity_modify_bind_phone.*

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 更换手机号页面
 */
@RouteNode(path = "/modifybindphone", desc = "更换手机号")
class ModifyBindPhoneActivity : AppBaseActivity<ModifyBindPhonePresenterImpl>(), IModifyBindPhoneContract.IModifyBindPhoneView {

    /**
     * Set when a countdown subscribes and cleared when it completes; updateSendButton reads it, so
     * typing during a countdown cannot re-enable the send button.
     */
    var countingDown = false

    /**
     * Replaced on every startCountdown call and also passed to addSubscription.
     */
    private var countdownSubscription: Subscription? = null

    override fun getLayoutId(): Int {
        return R.layout.user_activity_modify_bind_phone
    }

    override fun createPresenter(): ModifyBindPhonePresenterImpl {
        return ModifyBindPhonePresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<android.view.View>(R.id.iv_Left)
                .setOnClickListener {
                    finish()
                }
        (icTitleView.findViewById(R.id.tv_TitleName) as TextView).text = "更换手机号"

        // The phone number gates both buttons, so every edit here re-evaluates both.
        etNewPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                updateSendButton()
                updateVerifyButton()
            }
        })

        // The SMS code only affects the verify button.
        etSmscode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                updateVerifyButton()
            }
        })
        btnGetSmscode.setOnClickListener {
            presenter.sendSmsCode(etNewPhone.text.toString())
        }
        btnVerify.setOnClickListener {
            presenter.changePhone(etNewPhone.text.toString(), etSmscode.text.toString())
        }
    }

    private fun updateSendButton() {
        // For example, 11 characters while a countdown runs gives disabled, and 10 characters
        // gives disabled either way.
        btnGetSmscode.isEnabled = etNewPhone.text.length == 11 && !countingDown
    }

    private fun updateVerifyButton() {
        // Requires exactly 11 phone characters and exactly 6 code characters.
        btnVerify.isEnabled = (etNewPhone.text.length == 11)
                && (etSmscode.text.isNotEmpty())
                && (etSmscode.text.length == 6)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    override fun sendSmsCodeSuccess() {
        // Passing 0 selects the default of 60 seconds inside startCountdown.
        startCountdown(0)
    }

    override fun changePhoneSuccess() {
        // Describes the result page's content and travels to it as a Parcelable in the bundle.
        val resultWhiteTipBean = ResultWhiteTipBean(
                false, "更换手机号",
                0, "手机号修改成功",
                false, null
        )
        val bundle = Bundle()
        bundle.putParcelable(ResultWhiteActivity.EXTRA_RESULT_BEAN, resultWhiteTipBean)
        UIRouter.getInstance().openUri(this, "Black://user/resultwhite", bundle)
        // Other subscribers learn of the change through this event before the screen finishes.
        RxBus.getDefault().post(ModifyBindPhoneSuccessEvent())
        finish()
    }

    /**
     * A seconds value of 0 means 60 seconds; any other value is used as the tick count.
     */
    private fun startCountdown(seconds: Int) {
        var total = seconds
        if (total == 0) total = 60
        // The interval emits 0, 1, 2 and so on on the main thread; take(total) stops it after
        // total ticks, which triggers onCompleted.
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(total)
                .doOnSubscribe {
                    // Verify is disabled here and is enabled again only by the next edit to either
                    // field.
                    btnVerify.isEnabled = false
                    countingDown = true
                    btnGetSmscode.text = "重新发送($total)"
                    btnGetSmscode.isEnabled = false
                }
                .subscribe(object : Observer<Long?> {
                    override fun onCompleted() {
                        // Clears the flag before updateSendButton so the send button is re-enabled
                        // if the phone number is still 11 characters.
                        countingDown = false
                        updateSendButton()
                        btnGetSmscode.text = "发送验证码"
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(t: Long?) {
                        tick(t!!)
                    }
                    private fun tick(l: Long) {
                        btnGetSmscode.isEnabled = false
                        // The label shows the seconds left after this tick: with total 60, tick 0
                        // shows 59 and tick 59 shows 0, just before completion.
                        btnGetSmscode.text = "重新发送(${total - l - 1})"
                    }
                }
                )
        addSubscription(countdownSubscription)
    }
}
