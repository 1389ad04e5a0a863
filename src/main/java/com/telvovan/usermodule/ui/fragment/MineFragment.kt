/*
 * Drives the user's "mine" screen. initViews wires menu clicks to router URIs and subscribes to
 * RxBus events. From the stored registration flag it either shows a registration block or asks the
 * presenter for the user's cards. Presenter results come back through the IMineView callbacks, and
 * getUserCardListSuccess keeps the first card and paints it. After LoginBindSuccessEvent, the
 * pendingCardShow flag defers painting until onUserVisible, which grows the card with an animation
 * before drawing number, year and name images. renderCardNumbers needs the card frame's measured
 * size, so it only runs from posted or animation-end callbacks.
 */
package com.telvovan.usermodule.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.model.BindAnimFinishEvent
import com.telvovan.libcore.model.LoginBindSuccessEvent
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.ShowLoanEvent
import com.telvovan.libcore.model.ShowNewMsgTipEvent
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.addNameImages
import com.telvovan.libcore.utils.addNumberImages
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IMineContract
import com.telvovan.usermodule.contract.presenter.MinePresenterImpl
import com.telvovan.usermodule.model.UserCardVO
import com.telvovan.usermodule.model.UserMembershipVO
import com.telvovan.utilmodule.UiUtils

import kotlinx.android.synthetic.main.user_fragment_mine.*

import rx.functions.Action1

class MineFragment : AppBaseFragment<MinePresenterImpl>(), IMineContract.IMineView {
    /**
     * First card of the latest non-empty list; while null, renderCardNumbers draws empty strings.
     */
    private var userCard: UserCardVO? = null
    /**
     * Loaded from preferences in initViews and cleared by LoginBindSuccessEvent. True shows the
     * registration block and makes the repay entry open the apply-card dialog instead of
     * requesting a loan token.
     */
    var registered = false
    /**
     * Set by LoginBindSuccessEvent and cleared only when playCardAnimation ends. While true,
     * showCardIfNeeded does nothing, so onUserVisible's animated path owns the first display of a
     * newly bound card.
     */
    var pendingCardShow = false

    override fun createPresenter() = createMinePresenter()

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.user_fragment_mine


    override fun setEventListener() {

    }

    override fun getLoanTokenSuccess(uid: String) {
        UIRouter.getInstance().openUri(context, "Black://third/repaymentlist?uid=$uid", null)
    }

    /**
     * A positive code gets a dialog the user must dismiss; a null error, or a code of zero or
     * below, falls back to a toast.
     */
    override fun getLoanTokenFailed(error: ApiException?) {
        if ((error?.code ?: 0) > 0)
            showErrorTipDialog(error?.message ?: "")
        else
            showToast(error?.message)
    }

    override fun getUngetGiftCountSuccess(count: Int) {
        showToast("未领取礼包数目为：$count")
    }

    fun showErrorTipDialog(errorMsg: String) {
        val dialog = CustomDialog()
        dialog.setContent(errorMsg)
        dialog.setRightBtnName("知道了")
        dialog.setOnRightClickListener {
            dialog.dismiss()
        }
        dialog.show(childFragmentManager, "errorDialog")
    }

    /**
     * An empty list keeps the previous userCard and leaves the views unchanged.
     */
    override fun getUserCardListSuccess(userCardList: List<UserCardVO>) {
        if (userCardList.isNotEmpty()) {
            userCard = userCardList[0]
            showCardIfNeeded()
        }
    }

    override fun getUserMemberhship(userMembershipVO: UserMembershipVO) {}

    /**
     * With a pending card, the screen switches to card mode, loads the picture and animates after
     * 500 ms. The null check skips the animation if the view is gone by then. Otherwise it falls
     * through to the normal one-time drawing check.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        if (pendingCardShow) {
            vShowCardSpace.visibility = View.VISIBLE
            llRegistBottom.visibility = View.GONE
            showCardViews()
            flCard.visibility = View.VISIBLE
            ImageUtils.Builder(context, ivCard).setUrl(userCard?.cardPic).load()
            flCard.postDelayed({ if (flCard != null) playCardAnimation() }, 500)
        } else {
            showCardIfNeeded()
        }
    }

    /**
     * Scales the frame from 80% to 100% of the size measured at call time over 500 ms, rewriting
     * its layout params on every frame. Example: a 1000x630 frame starts at 800x504 and ends back
     * at 1000x630.
     */
    fun playCardAnimation() {
        val valueAnim = ValueAnimator.ofFloat(0.8f, 1f)
        val cardWidth = flCard.width
        val cardHeight = flCard.height
        valueAnim.duration = 500
        valueAnim.addUpdateListener {
            val value = it.animatedValue as Float
            (flCard.layoutParams as FrameLayout.LayoutParams).height = (cardHeight * value).toInt()
            (flCard.layoutParams as FrameLayout.LayoutParams).width = (value * cardWidth).toInt()
            flCard.requestLayout()
        }
        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The flag is cleared before drawing, so later visibility changes take the plain
                // showCardIfNeeded path. BindAnimFinishEvent tells subscribers elsewhere that the
                // reveal is done.
                pendingCardShow = false
                renderCardNumbers()
                RxBus.getDefault().post(BindAnimFinishEvent())
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        valueAnim.start()
    }

    protected fun createMinePresenter() = MinePresenterImpl(this)

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // The flag must be read before updateCardVisibility at the end of this method, which
        // branches on it.
        registered = SpfKey.isLoginAsRegist(context)
        llTitle.layoutParams.apply {
            (this as (RelativeLayout.LayoutParams)).topMargin = UIUtils.getStatusBarHeight(context)
        }
        tvSetting.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/setting", null)
        }

        flMessage.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://msgcenter/msg", null)
        }

        arvMineOrder.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/mineorder", null)
        }

        // The invite URL is captured once here; if it is null or empty, clicks do nothing.
        var queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
        val friends_invite = queryUrlDataBean?.friends_invite
        arvInvite.setOnClickListener {
            if (!friends_invite.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putString("url", friends_invite)
                UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
            }
        }

        arvPrivilegeCase.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/privilegecase", null)
        }

        // The lambda reads registered at click time, so a later bind event changes what this entry
        // does.
        arvMineRepay.setOnClickListener {
            if (registered) {
                DialogUtils.showApplyCardDialog(context, childFragmentManager)
            } else {
                (presenter as MinePresenterImpl).getLoanToken()
            }
        }

        arvMineCard.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/applycard", null)
        }

        arvHelpFeedBack.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/helpfeedback", null)
        }
        arvMineCoupon.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/couponList", null)
        }

        flApply.setOnClickListener {
            showApplyDialog()
        }

        flBind.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/bindCard", null)
        }

        arvGiftCenter.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/giftCenter", null)
        }

        // The null check skips the update when the view lookup returns null, e.g. after the view
        // is torn down.
        addSubscription(RxBus.getDefault().toObserverable(ShowNewMsgTipEvent::class.java).subscribe(Action1 {
            if (ivNew != null) {
                if (it.isNeedShowNewMsgTip) {
                    ivNew.visibility = View.VISIBLE
                } else {
                    ivNew.visibility = View.GONE
                }
            }
        }))

        addSubscription(RxBus.getDefault().toObserverable(ShowLoanEvent::class.java).subscribe(Action1 {
            if (it.isShowLoan) {
                arvMineRepay.visibility = View.VISIBLE
                dividerRepay.visibility = View.VISIBLE
            } else {
                arvMineRepay.visibility = View.GONE
                dividerRepay.visibility = View.GONE
            }
        }))

        // The flag is set before requesting cards so that the response's showCardIfNeeded call is
        // skipped and the animated reveal in onUserVisible draws the card instead.
        addSubscription(RxBus.getDefault().toObserverable(LoginBindSuccessEvent::class.java).subscribe(Action1 {
            pendingCardShow = true
            registered = false
            (presenter as MinePresenterImpl).getUserCardList()
        }))

        // The card image height is 63% of the screen width, e.g. 1080 px gives 680.4, truncated to
        // 680.
        val cardHeight = resources.displayMetrics.widthPixels * 0.63
        (ivCard.layoutParams as FrameLayout.LayoutParams).height = cardHeight.toInt()
        // Either shows the registration block or starts the card request. The gift count result
        // comes back as a toast in getUngetGiftCountSuccess.
        updateCardVisibility()
        (presenter as MinePresenterImpl).queryUngetGiftCount()
    }

    /**
     * The registered branch hides the apply-card entry and the card spacer. The other branch
     * fetches cards and shows the card layout before any card arrives.
     */
    fun updateCardVisibility() {
        if (registered) {
            arvMineCard.visibility = View.GONE
            rlForRegist.visibility = View.VISIBLE
            vShowCardSpace.visibility = View.GONE
        } else {
            (presenter as MinePresenterImpl).getUserCardList()
            showCardViews()

        }
    }

    fun showCardViews() {
        arvMineCard.visibility = View.VISIBLE
        rlForRegist.visibility = View.GONE
        vShowCardSpace.visibility = View.VISIBLE
    }


    fun showApplyDialog() {
        DialogUtils.openBuyCardWeb(context)
    }

    /**
     * renderCardNumbers leaves number images in llLeftNo and sets its left margin to the
     * card-relative value minus 6. So children plus a positive margin mean the card is already
     * drawn, and it is not redrawn. The 1000 ms delay lets the frame lay out first.
     */
    fun showCardIfNeeded() {
        if (!pendingCardShow) {
            var lp = llLeftNo.layoutParams as FrameLayout.LayoutParams
            val leftMargin = lp.leftMargin
            if (llLeftNo.childCount <= 0 || leftMargin <= 0) {
                if (userCard != null) {
                    flCard.visibility = View.VISIBLE
                    ImageUtils.Builder(context, ivCard).setUrl(userCard?.cardPic).load()
                    flCard.postDelayed({ if (flCard != null) renderCardNumbers() }, 1000L)
                }
            }
        }
    }

    /**
     * Each group is cleared before images are added, so repeated calls replace rather than append.
     * The card number is split into its first five characters on the left and the rest on the
     * right.
     */
    fun renderCardNumbers() {
        llLeftNo.visibility = View.VISIBLE
        llRightNo.visibility = View.VISIBLE
        llBottomYear.visibility = View.VISIBLE
        llBottomName.visibility = View.VISIBLE
        llLeftNo.removeAllViews()
        addNumberImages(llLeftNo, userCard?.cardNo?.substring(0, 5) ?: "")
        llRightNo.removeAllViews()
        addNumberImages(llRightNo, userCard?.cardNo?.substring(5) ?: "")
        val numWidth = UiUtils.dp2px(context, 13)
        val num6Width = UiUtils.dp2px(context, 11)
        // 卡面上各文字区域的位置按卡片实际尺寸的比例计算
        var topHeight = flCard.height * 0.235
        var leftWidth = flCard.width * 0.315
        var topBottom = flCard.height * 0.14
        var leftRight = flCard.width * 0.125
        LogUtil.info("flCard height: ${flCard.height}")
        LogUtil.info("flCard width: ${flCard.width}")

        (llBottomYear.layoutParams as FrameLayout.LayoutParams).bottomMargin = topHeight.toInt()
        (llBottomYear.layoutParams as FrameLayout.LayoutParams).leftMargin = leftWidth.toInt()
        (llBottomName.layoutParams as FrameLayout.LayoutParams).bottomMargin = topBottom.toInt()
        (llBottomName.layoutParams as FrameLayout.LayoutParams).leftMargin = leftRight.toInt()
        (llLeftNo.layoutParams as FrameLayout.LayoutParams).leftMargin = leftRight.toInt() - 6
        (llRightNo.layoutParams as FrameLayout.LayoutParams).rightMargin = leftRight.toInt() - 6
        llBottomYear.removeAllViews()

        addNumberImages(llBottomYear, userCard?.activateTime?.substring(0, 4) ?: "", numWidth, num6Width)
        // Names are redrawn only when familyName is non-empty; otherwise the earlier name views
        // remain. The blank TextView adds a gap between the family name and the first name.
        if (userCard?.familyName?.length ?: 0 > 0) {
            llBottomName.removeAllViews()
            addNameImages(llBottomName, userCard?.familyName ?: "", numWidth, -2)
            llBottomName.addView(TextView(context).apply { text = " " })
            addNameImages(llBottomName, userCard?.firstName ?: "", numWidth, -2)
        }
        // The margins were changed in place on existing params objects, so a layout pass is
        // requested to apply them.
        flCard.requestLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
