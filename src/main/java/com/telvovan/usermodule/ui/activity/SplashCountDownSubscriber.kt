/*
 * Listens to a Long countdown for FirstActivity: when it completes, ll_splash is hidden and
 * ll_guide is shown, while ticks and errors are ignored.
 */
package com.telvovan.usermodule.ui.activity

import android.view.View
import kotlinx.android.synthetic.main.activity_first.*
import rx.Subscriber

/**
 *@描述: 闪屏倒计时结束后切换到引导页面
 */

class SplashCountDownSubscriber internal constructor(private val activity: FirstActivity) : Subscriber<Long>() {

    override fun onCompleted() {
        // 倒计时结束之后, 隐藏闪屏, 显示引导页面
        activity.ll_splash.visibility = View.GONE
        activity.ll_guide.visibility = View.VISIBLE
    }

    override fun onError(e: Throwable?) {
    }

    override fun onNext(t: Long?) {
    }
}
