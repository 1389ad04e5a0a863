/*
 * Shows a result screen built from a ResultTipBean taken from the launching intent: a title, an
 * optional level-selected image and two tip lines. initViews reads the lateinit bean, so initData
 * must run first. Leaving by the back arrow, the back key or, when the bean asks for it, a timer
 * goes to the main page if isNeedGotoMain is set, then finishes.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.ResultTipBean

import kotlinx.android.synthetic.main.user_activity_result.*

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@RouteNode(path = "/result", desc = "结果提示页面")
class ResultTipActivity: AppBaseActivity<Any>() {

    companion object {
        /**
         * The extra key that senders such as ResetPwdActivity use for the bean.
         */
        val EXTRA_RESULT_BEAN = "result_bean"
    }

    lateinit var resultTipBean: ResultTipBean

    override fun initData(savedInstanceState: Bundle?) {
        resultTipBean = intent.getParcelableExtra(EXTRA_RESULT_BEAN)
    }

    override fun getLayoutId(): Int = R.layout.user_activity_result

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        iv_Left.setOnClickListener { gotoMain(); finish() }
        tv_TitleName.text = resultTipBean.titleStr
        // Only a positive value sets the image level, which selects the drawable shown.
        if (resultTipBean.resultResId!! > 0) ivResult.setImageLevel(resultTipBean.resultResId!!)
        tvTopTip.text = resultTipBean.topTipStr
        tvBottomTip.text = resultTipBean.bottomTipStr

        // 是否需要自动关闭
        if (resultTipBean.isNeedFinishSelf) {
            // 500 * 6L gives 3000 ms. The timer runs on the io scheduler, and the result switches
            // to the main thread because it touches the activity.
            subscription = Observable.timer(500 * 6L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        gotoMain()
                        finish()
                    }
            addSubscription(subscription)
        }
    }

    override fun createPresenter(): Any? {
        // The presenter type is Any?, so a plain BasicPresnter is enough here.
        return BasicPresnter(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
        finish()
    }


    var subscription: Subscription? = null

    /**
     * 需要时返回主页
     */
    private fun gotoMain() {
        // Navigates only when isNeedGotoMain is set; otherwise callers just finish.
        if (resultTipBean.isNeedGotoMain)
        PageUtils.gotoMainPage(this)
    }
}
