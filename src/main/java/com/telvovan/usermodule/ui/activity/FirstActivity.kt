/*
 * Shows the splash screen with a banner pager and four entry buttons, which open a web page, the
 * login page or registration through UIRouter. Setup runs in this order: shift the top image below
 * the status bar, start an app update check, finish every other tracked activity, then initialise
 * Cordova. The two web entries read their URLs from the QueryUrlDataBean singleton and do nothing
 * when it or the URL is missing.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.CordovaUtil
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.AutoSwitchViewPager
import com.telvovan.updateapp.UpdateAppManager
import com.telvovan.usermodule.R
import com.telvovan.usermodule.ui.adapter.SplashBannerAdapter
import kotlinx.android.synthetic.main.activity_first.*

/**
 * 闪屏
 */
@RouteNode(path = "/first", desc = "闪屏")
class FirstActivity : AppBaseActivity<Any>() {


    override fun initViews(saveInstanceState: Bundle?) {
        initBannerView()

        // One listener serves all four views and dispatches on the clicked view's id; a view with
        // any other id does nothing.
        val click = createClickListener()
        tv_learn_black_card.setOnClickListener(click)
        btn_apply.setOnClickListener(click)
        btn_cardholder.setOnClickListener(click)
        tvRegist.setOnClickListener(click)
        // The status bar height is added to the existing margin rather than replacing it, so a
        // 20px layout margin with a 72px status bar becomes 92px.
        val relocate = ivTop.layoutParams as FrameLayout.LayoutParams
        val oldMarginT = relocate.topMargin
        relocate.topMargin = oldMarginT + UIUtils.getStatusBarHeight(this)

        checkAppUpdate()

        //只剩最上面的一个Activity
        ActivityLifeManager.getInstance().finishAllExceptTop()

        initCordova()
    }

    private fun initCordova() {
        CordovaUtil.initCordova(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    private fun initBannerView() {

        val splashBannerAdapter = SplashBannerAdapter(this)

        // The pager is looked up by id and given the adapter together with rg_Splash.
        findViewById<AutoSwitchViewPager>(R.id.vp_BannerView).setAdapter(splashBannerAdapter, rg_Splash)
    }


    // Returning false tells the base class not to show its float window on this screen.
    override fun isNeedShowFloatWindow(): Boolean {
        return false
    }

    private fun createClickListener(): View.OnClickListener {
        return View.OnClickListener {
            when (it.id) {
                R.id.tv_learn_black_card -> {
                    openKnowUnionWeb()
                }
                R.id.btn_apply -> {
                    openBuyCardWeb()
                }
                R.id.btn_cardholder -> {
                    openLoginPage()
                }
                R.id.tvRegist -> {
                    openRegist()
                }
            }
        }
    }

    fun openRegist() {
        UIRouter.getInstance().openUri(this, "Black://user/regist", null)
    }

    private fun openKnowUnionWeb() {
        // Inside apply, this is the bean, so the activity has to be written as this@FirstActivity
        // for the router context; a null bean or an empty know_union opens nothing.
        QueryUrlDataBean.getQueryUrlDataBean()?.apply {
            if (!TextUtils.isEmpty(know_union)) {
                val bundle = Bundle()
                bundle.putString("url", know_union)
                UIRouter.getInstance().openUri(this@FirstActivity, "Black://app/web", bundle)
            }
        }
    }

    private fun openBuyCardWeb() {
        // Works like the learn-more entry but uses buy_card_url; a missing or empty URL is
        // ignored.
        QueryUrlDataBean.getQueryUrlDataBean()?.apply {
            if (!TextUtils.isEmpty(buy_card_url)) {
                val bundle = Bundle()
                bundle.putString("url", buy_card_url)
                UIRouter.getInstance().openUri(this@FirstActivity, "Black://app/web", bundle)
            }
        }
    }

    private fun openLoginPage() {
        // Passes isFinishBefore=0 as a query parameter of the login route.
        UIRouter.getInstance().openUri(this, "Black://user/login?isFinishBefore=0", null)
    }

    /**
     * 检查版本更新
     */
    fun checkAppUpdate() {
        // Builds an UpdateAppManager bound to this activity with a fixed update URL and app key,
        // then starts the check at once.
        UpdateAppManager.Builder().setActivity(this)
                .setUpdateUrl("https://update.example/mmp/checkVersion")
                .setAppKey("YOUR_APP_KEY")
                .build()
                .update()
    }
}
