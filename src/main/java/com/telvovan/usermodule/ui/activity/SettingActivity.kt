/*
 * Settings screen: the title bar and each row route to other screens through UIRouter URIs, and
 * the presenter is asked to query person info on open. The same query is repeated whenever RxBus
 * delivers a real-name success or phone-rebind success event, and queryPersonInfoSuccess renders
 * the result. Logging out takes two steps: a confirm dialog calls the presenter's logout, and this
 * view's logout clears the stored user id and token, opens login and finishes. The cache row shows
 * a formatted size that is recomputed after clearing.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.lib.tracker.Tracker
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.RealNameBean
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.utils.DataCleanManager
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.ISettingContract
import com.telvovan.usermodule.contract.presenter.SettingPresenterImpl
import com.telvovan.usermodule.model.ModifyBindPhoneSuccessEvent
import kotlinx.android.synthetic.main.user_activity_setting.*

import rx.functions.Action1

/**
 * 设置
 */
@RouteNode(path = "/setting", desc = "设置页面")
class SettingActivity : AppBaseActivity<SettingPresenterImpl>(), ISettingContract.ISettingView {

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_setting
    }

    override fun setEventListener() {

    }

    override fun createPresenter(): SettingPresenterImpl {
        return SettingPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {

        // The back arrow in the included title layout closes this screen, since the bar is found
        // by id inside icTitleView.
        icTitleView.findViewById<View>(R.id.iv_Left)
                .setOnClickListener {
                    finish()
                }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "设置"

        (getPresenter() as SettingPresenterImpl).queryPersonInfo()

        btnLogout.setOnClickListener {

            showLogoutDialog()
        }


        arvPersonInfo.setOnClickListener {
            UIRouter.getInstance().openUri(this, "Black://user/editPersonInfo", null)
        }

        arvBindPhone.setOnClickListener {
            UIRouter.getInstance().openUri(this, "Black://user/verifypwd", null)
        }


        arvPwdManager.setOnClickListener {

            UIRouter.getInstance().openUri(this, "Black://user/modifyloginpwd", null)

        }

        arvAddressManager.setOnClickListener {
            UIRouter.getInstance().openUri(this, "Black://user/addressmanager?isNeedShowLeftSelect=false", null)
        }

        arvAbout.setOnClickListener {
            UIRouter.getInstance().openUri(this, "Black://user/about", null)
        }

        // Re-querying here lets the real-name row switch to its authenticated state while this
        // screen stays open, with no need to reopen it.
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java)
                .subscribe(object : Action1<RealNameSuccessEvent> {
                    override fun call(realNameSuccessEvent: RealNameSuccessEvent) {
                        (getPresenter() as SettingPresenterImpl).queryPersonInfo()
                    }
                }))

        // A successful rebind refreshes the data the same way, so the bound-phone row shows the
        // new number.
        addSubscription(RxBus.getDefault().toObserverable(ModifyBindPhoneSuccessEvent::class.java)
                .subscribe(object : Action1<ModifyBindPhoneSuccessEvent> {
                    override fun call(event: ModifyBindPhoneSuccessEvent) {
                        (getPresenter() as SettingPresenterImpl).queryPersonInfo()
                    }
                }))

        // The size is read once when the views are built and read again after clearing, so the row
        // never shows a stale figure.
        arvCleanCache.setRightText(getCacheSizeText())

        arvCleanCache.setOnClickListener {
            DataCleanManager.clearAllCache(this)
            showToast("缓存已清空")
            arvCleanCache.setRightText(getCacheSizeText())
        }


    }


    fun getCacheSizeText(): String {
        return DataCleanManager.getFormattedCacheSize(this, 0.2)
    }

    /**
     * A null bean falls into the else branch, the same as an unauthenticated user. Both branches
     * set a new click listener, so the row's target always follows the latest query result.
     */
    override fun queryPersonInfoSuccess(realNameBean: RealNameBean?) {
        //设置实名认证文字
        if (realNameBean != null && realNameBean.authStatus) {
            arvRealNameAuth.setRightText("已认证")
            arvRealNameAuth.setRightTextColor(resources.getColor(R.color.textDefaultGrayColor3))
            arvRealNameAuth.setOnClickListener { UIRouter.getInstance().openUri(this, "Black://user/alreadyrealname", null) }
        } else {
            arvRealNameAuth.setRightText("立即认证")
            arvRealNameAuth.setRightTextColor(resources.getColor(R.color.color_2288ff))
            arvRealNameAuth.setOnClickListener { UIRouter.getInstance().openUri(this, "Black://user/realnameauthwhite", null) }
        }

        // The phone text is only overwritten when a non-empty mobile arrives, so a null bean or
        // empty number keeps whatever the row already showed.
        if (!realNameBean?.mobile.isNullOrEmpty()) {
            arvBindPhone.setRightText(realNameBean?.mobile)
        }
    }

    private fun showLogoutDialog() {
        val dialog = CustomDialog()
        dialog.leftBtnName = "取消"
        dialog.rightBtnName = "确定"
        dialog.setContent("您确认要退出当前账户？")
        dialog.setOnLeftClickListener {
            dialog.dismiss()
        }
        dialog.setOnRightClickListener {
            // The dialog is dismissed before the presenter's logout runs, so it is gone whatever
            // logout does next.
            dialog.dismiss()
            (getPresenter() as SettingPresenterImpl).logout()
        }
        dialog.show(supportFragmentManager, "logoutDialog")
    }

    override fun logout() {

        // The empty default means a missing id reads as "", and that case skips both clearing and
        // tracking.
        val userId = SpfUtils.getInstance(this)
                .getString("user_id", "")
        if (userId.isNotEmpty()) {
            SpfUtils.getInstance(this)
                    .put("user_id", "")

            // The id is tracked after it has been blanked in storage, using the value read
            // beforehand.
            Tracker.instance.trackLogout(userId, null)
        }

        // The token is cleared even when no user id was stored.
        SpfKey.setToken(this, "")
        UIRouter.getInstance().openUri(context, "Black://user/login", null)
        // Finishing after opening login removes settings from the back stack, so back does not
        // return to it.
        finish()
    }
}
