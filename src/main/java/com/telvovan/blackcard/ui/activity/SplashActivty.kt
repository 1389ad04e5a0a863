/*
 * Shows a splash screen for about two seconds and then routes the user either to the first user
 * page or to the main page, depending on whether a token is stored. The image shown is the one
 * cached in preferences on an earlier launch, while the presenter is asked for a new boot picture
 * that getBootPicSuccess caches for the next launch. The presenter also fetches jump URL data,
 * which queryUrlSuccess stores statically. The skip button, the optional image link and the
 * countdown's completion all end in navigateNext.
 */
package com.telvovan.blackcard.ui.activity

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackcard.R
import com.telvovan.blackcard.contract.ISplashContract
import com.telvovan.blackcard.contract.presenter.SplashPresenterImpl
import com.telvovan.blackcard.model.BootPicVO
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.UrlUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.preferences.SpfUtils
import java.util.Random
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class SplashActivty : AppBaseActivity<ISplashContract.ISplashPresenter>(), ISplashContract.ISplashView {

    override fun createPresenter(): ISplashContract.ISplashPresenter {
        return newPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun setEventListener() {

    }

    /**
     * Callback for the getPresenter().reqQueryUrl() request made in initViews.
     */
    override fun queryUrlSuccess(queryUrlDataBean: QueryUrlDataBean) {
        //静态存储跳转url信息
        QueryUrlDataBean.setQueryUrlDataBean(queryUrlDataBean)
    }

    /**
     * Kept separate from createPresenter so that a subclass can supply another presenter.
     */
    protected fun newPresenter(): ISplashContract.ISplashPresenter {
        return SplashPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<TextView>(R.id.btnJump).setOnClickListener { navigateNext() }
        loadBootPic()

        // The countdown starts at 3, and each tick writes 2 minus its index: tick 0 shows 2 and
        // tick 1 shows 1. Completion after the second tick, about two seconds in, triggers
        // navigation.
        getPresenter().reqQueryUrl()
        //每秒刷新一次跳过倒计时, 共两次, 在onCompleted时执行跳转
        addSubscription(Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(2)
            .doOnSubscribe {
                findViewById<TextView>(R.id.btnJump).text = "跳过3"
            }
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    updateSkipText(t)
                }

                override fun onError(e: Throwable?) {
                }

                override fun onCompleted() {
                    navigateNext()
                }

                private fun updateSkipText(nextTime: Long) {
                    findViewById<TextView>(R.id.btnJump).text = "跳过${2 - nextTime}"
                }
            })
        )

    }

    /**
     * Shows the picture and link cached by a previous getBootPicSuccess, then requests a fresh
     * picture, which only takes effect on the next launch.
     */
    fun loadBootPic() {
        //存在 下载图片
        val bootPicUrl =
            SpfUtils.getInstance(this).getString("boot_pic_url", "")
        val linkUrl = SpfUtils.getInstance(this).getString("boot_link_url", "")

        if (!bootPicUrl.isNullOrEmpty()) {
            // The skip button is shown only when a cached picture exists.
            findViewById<TextView>(R.id.btnJump).visibility = View.VISIBLE
            ImageUtils.Builder(this, findViewById<ImageView>(R.id.ivSplash))
                .setUrl(bootPicUrl)
                .load()
        }
        if (!linkUrl.isNullOrEmpty()) { //存在 跳转链接
            findViewById<ImageView>(R.id.ivSplash).setOnClickListener {
                // Navigation is started before the link is opened, so the link's page is opened
                // from a finishing splash.
                navigateNext()
                if (linkUrl != null) {
                    UrlUtils.openUrl(this, linkUrl)
                }
            }
        }
        //按屏幕密度请求对应尺寸的启动图
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val densityDpi = dm.densityDpi
        // For example, 320 dpi gives 720*1280 and 480 dpi gives 1080*1920.
        val bootImageFlag = if (densityDpi <= 320) {
            "720*1280"
        } else {
            "1080*1920"
        }
        getPresenter().getBootPic(bootImageFlag)
    }

    /**
     * Both branches finish the splash, so Back does not return to it.
     */
    fun navigateNext() {
        val token = SpfKey.getToken(context)
        if (token.isNullOrEmpty()) {
            UIRouter.getInstance().openUri(context, "Black://user/first", null)
            finish()
            LogUtil.error("token 为空")
        } else {
            PageUtils.openMainPage(this)
            finish()
            LogUtil.error("token 不为空")
        }
    }

    override fun isNeedShowFloatWindow(): Boolean {
        return false
    }

    override fun getBootPicSuccess(list: List<BootPicVO>) {
        // The list must be non-empty, because nextInt needs a positive bound.
        val randomIndex = Random().nextInt(list.size)
        LogUtil.info("random index: $randomIndex")
        val bootPic = list[randomIndex].bootPic
        val linkUrl = list[randomIndex].linkUrl
        // When the chosen entry has no picture, the previous cache is kept unchanged. A null link
        // is stored as an empty string, which loadBootPic treats as no link.
        if (!bootPic.isNullOrEmpty()) {
            SpfUtils.getInstance(this).put("boot_pic_url", bootPic)
            SpfUtils.getInstance(this).put("boot_link_url", linkUrl ?: "")
        }
    }

}
