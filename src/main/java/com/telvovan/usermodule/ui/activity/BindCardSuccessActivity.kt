/*
 * Shows the result page after a card is bound and counts down three seconds on screen, then opens
 * the home page and closes itself. An RxJava interval feeds the countdown text, and the stream's
 * completion triggers the navigation. The subscription is handed to addSubscription, which ties it
 * to the activity's tracked subscriptions.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.usermodule.R
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import kotlinx.android.synthetic.main.user_activity_result_for_bind_card.*

/**
 * 绑定会籍成功页面
 */
@RouteNode(path = "/bindSuccess", desc = "绑定会籍成功页面")
class BindCardSuccessActivity : AppBaseActivity<Any>() {

    override fun initData(savedInstanceState: Bundle?) {}

    override fun getLayoutId() = R.layout.user_activity_result_for_bind_card

    override fun setEventListener() {}

    override fun createPresenter(): Any? = BasicPresnter<IBaseView>(this)

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "绑定黑卡"
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        showLoading()
        startCountDown()
    }

    // Holds the countdown stream so it can be registered with the base activity's subscriptions.
    private var countDownSubscription : Subscription ?= null

    /**
     * 开启倒数计时
     */
    fun startCountDown(){
        // interval emits 0, 1, 2 at zero, one and two seconds, limit(3) stops after the third
        // value, and 3 - it turns these into 3, 2, 1. doOnSubscribe shows 3 at once, and
        // completion comes right after the value 1, about two seconds in.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .limit(3)
                .map { 3 - it }
                .doOnSubscribe { tvBottomTip.text = "将为你自动跳转 ".plus(" 3秒") }
                .doOnCompleted { onCountDownFinished() }
                .subscribe { tvBottomTip.text = "将为你自动跳转 ".plus(it).plus("秒") }
        addSubscription(countDownSubscription)
    }

    /**
     * 倒数结束
     */
    fun onCountDownFinished(){
        // Opens the home page first and then finishes this one, so the user does not come back to
        // the result page.
        jumpToHome()
        finish()
    }

    /**
     * 跳转首页
     */
    fun jumpToHome(){
        PageUtils.navHomeActivity(this)
    }
}
