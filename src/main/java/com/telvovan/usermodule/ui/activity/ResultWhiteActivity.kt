/*
 * Fills a result screen from a parcelable bean passed in the intent, then counts down three
 * seconds and leaves. initData must run before initViews, because initViews reads the lateinit
 * bean. The end of the countdown and the back key both leave through jumpPage, which may open the
 * main page before finishing.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.os.Parcelable

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.ResultWhiteTipBean

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_activity_result_for_white.*

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description: 结果提示白色页面
 */
@RouteNode(path = "/resultwhite", desc = "结果提示白色页面")
class ResultWhiteActivity : AppBaseActivity<Any>() {

    lateinit var resultWhiteTipBean: ResultWhiteTipBean

    var subscription: Subscription? = null
    var isNeedGotoMain = false // 是否需要跳转至主页面

    companion object {
        val EXTRA_RESULT_BEAN = "result_bean"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives null, and the cast to ResultWhiteTipBean then throws.
        resultWhiteTipBean = intent.getParcelableExtra<Parcelable>(EXTRA_RESULT_BEAN) as ResultWhiteTipBean
    }

    override fun getLayoutId(): Int = R.layout.user_activity_result_for_white

    override fun setEventListener() {

    }

    override fun initViews(saveInstanceState: Bundle?) {

        iv_Left.setOnClickListener {
            finish()
        }

        tv_TitleName.text = resultWhiteTipBean.titleStr // 标题

        // resultResId must be non-null; a value of zero or below leaves the image untouched, and a
        // positive value is applied as the drawable's level.
        if (resultWhiteTipBean.resultResId!! > 0) {
            ivResult.setImageLevel(resultWhiteTipBean.resultResId!!) // 结果图片
        }

        tvTopTip.text = resultWhiteTipBean.topTipStr // 顶部文字描述

        val bottomStr: String = if (resultWhiteTipBean.bottomStr.isNotEmpty()) {
            resultWhiteTipBean.bottomStr // 底部文字描述
        } else {
            "将为你自动跳转"
        }

        isNeedGotoMain = resultWhiteTipBean.isGotoMain

        // 倒计时3s
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).limit(3).map { 3 - it }.doOnSubscribe {
                    tvBottomTip.text = "3秒 后$bottomStr"
                }.doOnCompleted {
                    jumpPage()
                }.subscribe { tvBottomTip.text = "${it}秒 后$bottomStr" }
    }

    override fun onBackPressed() {
        // Back press leaves at once, by the same exit as the finished countdown.
        jumpPage()
    }

    fun jumpPage() {
        // 跳转至首页
        if (isNeedGotoMain) {
            PageUtils.gotoMain(this)
        }
        finish()
    }

    override fun createPresenter(): Any? = BasicPresnter<IBaseView>(this)

    override fun onDestroy() {
        // Stops further ticks so the completion callback cannot call jumpPage after the activity
        // is destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
