/*
 * Shows a promotional popup image built from the serialized "activityData" argument, with the
 * image set to 80% of the screen width. Tapping the image either opens the redirect URL directly
 * or, when needRealName is 1, first shows a real-name dialog. A RealNameSuccessEvent arriving over
 * RxBus only sets pendingJump. The next onResume consumes that flag and opens the redirect, so the
 * jump happens once the user is back from verification. The subscription lives from initViews
 * until onDestroyView.
 */
package com.telvovan.blackcard.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.telvovan.blackcard.R
import com.telvovan.blackcard.model.PopUpWindowVO
import com.telvovan.libcore.base.internal.BaseWholeDialog
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.UrlUtils
import kotlinx.android.synthetic.main.dialog_main_activity.*
import rx.Subscription

class ActivityDialog : BaseWholeDialog() {
    /**
     * Stays null when no arguments are supplied, and in that case the image, image click and close
     * button are never set up.
     */
    var activityData: PopUpWindowVO? = null
        private set
    private var subscription: Subscription? = null
    /**
     * Set by a RealNameSuccessEvent and consumed once in onResume.
     */
    private var pendingJump = false

    fun setPendingJump(pendingJump: Boolean) {
        this.pendingJump = pendingJump
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dialog_main_activity
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        flMain.setOnClickListener { dismiss() }
        if (arguments != null) {
            activityData = arguments?.getSerializable("activityData") as PopUpWindowVO?

            val parma = ivActivity.layoutParams
            (parma as RelativeLayout.LayoutParams).width = (ToolUtils.getScreenWidth(activity) * 0.8).toInt()

            ImageUtils.Builder(context, ivActivity)
                    .setUrl(activityData?.imgUrl)
                    .load()

            ivActivity.setOnClickListener {
                // Only the value 1 requires verification; any other value, or null data, goes
                // straight to the redirect.
                if (activityData?.needRealName == 1) {
                    DialogUtils.showNeedRealNameDialog(mContext!!, childFragmentManager, resources.getString(R.string.get_gift_goto_real))
                } else {
                    openRedirectUrl()
                }
            }
            btnClose.setOnClickListener { dismiss() }
        }
        // Subscribed even without arguments; recording a flag instead of jumping defers the
        // redirect to the next onResume.
        subscription = RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java)
                .subscribe { setPendingJump(true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        if (pendingJump) {
            // Cleared before opening so a later resume does not open the URL a second time.
            pendingJump = false
            openRedirectUrl()
        }
    }

    fun openRedirectUrl() {
        // Dismisses right after handing off the URL, so one tap or one verification opens it at
        // most once.
        UrlUtils.openUrl(context, activityData?.redirectUrl)
        dismiss()
    }

    companion object
}
