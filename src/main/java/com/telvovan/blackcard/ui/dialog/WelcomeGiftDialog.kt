/*
 * Shows a full-screen gift pop-up with a translucent backdrop, animates the gift image in from
 * below, and lets the user claim it. Tapping the gift queries the real-name status: a verified
 * user is routed to the gift page and the dialog closes, while anyone else gets a confirm dialog
 * offering to route to real-name verification. A RealNameSuccessEvent on the RxBus only sets
 * pendingGiftOpen, and onResume later consumes that flag to open the gift. Claiming therefore
 * resumes once the user returns from verification. All three subscription fields are released in
 * onDestroy.
 */
package com.telvovan.blackcard.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.blackcard.R
import com.telvovan.libcore.base.internal.BaseDialogFragment
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.CustomDialog
import rx.Subscription

/**
 * 类说明：新人礼弹窗
 */
class WelcomeGiftDialog : BaseDialogFragment() {

    companion object {
        /**
         * Bundle keys read in initViews; a missing needRealName key falls back to false.
         */
        private val urlKey = "url"
        private val needRealNameKey = "needRealName"
    }

    //领取礼物的网络请求
    private var requestSubscription: Subscription? = null

    //实名认证成功后的通知监听
    private var realNameSubscription: Subscription? = null

    //点击领取按钮触发的网络请求
    var dialogSubscription: Subscription? = null

    private var url: String? = null
    private var needRealName: Boolean = false


    override fun getContentViewLayoutID(): Int {
        return R.layout.dialog_welcome_gift
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {

        // The gift tap handler is only wired when arguments exist; without them, tapping the gift
        // does nothing.
        if (arguments != null) {
            url = arguments?.getString(urlKey)
            needRealName = arguments?.getBoolean(needRealNameKey) ?: false

            requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener {
                //查询实名认证状态，已认证则领取礼物，否则提示去实名认证
                val realNameStatusObservable = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                        .queryRealNameStatus()
                        .compose(SchedulerTransformer())
                        .map {
                            return@map it.data
                        }

                // Each tap replaces this field with the newest status request.
                dialogSubscription = realNameStatusObservable.subscribeWithListener(context) {
                    onNextAction = {
                        if (it?.authStatus == true) {
                            openGift()
                        } else {
                            showGotoRealNameDialog()
                        }
                    }
                }
            }
        }

        //关闭按钮
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        //监听实名认证成功通知
        realNameSubscription = RxBus.getDefault()
                .toObserverable(RealNameSuccessEvent::class.java)
                .subscribe {
                    //发送了实名认证成功的通知，界面回显之前再去打开领取礼物界面，领取礼物
                    pendingGiftOpen = true
                }
    }


    //提示去实名认证
    private fun showGotoRealNameDialog() {
        // Shown through childFragmentManager, so it belongs to this dialog fragment; the left
        // button just closes it, while the right button routes and then closes it.
        val customDialog = CustomDialog()
        customDialog.setContent(resources.getString(R.string.get_gift_goto_real))
        customDialog.setLeftBtnName("取消")
        customDialog.setRightBtnName("确定")
        customDialog.setOnLeftClickListener {
            customDialog.dismiss()
        }
        customDialog.setOnRightClickListener {
            //实名认证
            val url = "Black://user/realnameauthwhite"
            UIRouter.getInstance().openUri(context, url, null)
            //关闭提示框
            customDialog.dismiss()
        }
        customDialog.show(childFragmentManager, "gotoRealNameDialog")
    }

    /**
     * setupDialogWindow runs before super.onCreateView returns the content, because window
     * features such as FEATURE_NO_TITLE must be requested before content is added.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //配置window
        setupDialogWindow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started in onViewCreated because requireView needs the view that onCreateView has just
        // returned.
        startGiftAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //隐藏标题栏
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    //开始礼物动画
    private fun startGiftAnimation() {
        //礼物动画
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_from_bottom_to_top)
        requireView().findViewById<ImageView>(R.id.ivGift).animation = animation
        requireView().findViewById<ImageView>(R.id.ivGift).startAnimation(animation)
    }

    private fun setupDialogWindow() {
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)

        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))
        // Outside taps do not dismiss; the dialog closes through the close button or after routing
        // to the gift.
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Set by the RxBus event, then read and cleared in onResume.
     */
    var pendingGiftOpen = false

    override fun onResume() {
        super.onResume()
        //实名认证成功后回到界面时领取礼物
        if (pendingGiftOpen) {
            // Cleared before openGift, so one event opens the gift at most once.
            pendingGiftOpen = false
            openGift()
        }
    }

    /**
     * Routes to the gift page with no extra bundle and then dismisses, whether it is reached from
     * the status check or from onResume.
     */
    fun openGift() {
        val url = "Black://third/getdragongift"
        UIRouter.getInstance().openUri(context, url, null)
        //自己移除自己
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops the RxBus listener and any in-flight status request from reaching
        // this fragment after it is destroyed.
        requestSubscription?.unsubscribe()

        realNameSubscription?.unsubscribe()
        dialogSubscription?.unsubscribe()
    }
}
