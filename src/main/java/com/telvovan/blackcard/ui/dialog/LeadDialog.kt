/*
 * Runs a tap-driven user guide overlay in which each tap on the root layout advances currentStep
 * from 0 to 8. Each step hides the previous step's views and shows the next, and a tap at step 8
 * or on the skip text dismisses. Panels are positioned from ViewLocations fetched through Router
 * services for MainActivity's black and mine fragments. Steps 1 to 3 use entries 0 to 2 of the
 * first list as top margins. Dismissing stores is_need_show_lead as false and posts a
 * LeadDissEvent, so both skipping and finishing mark the guide as seen. Step 6 switches
 * MainActivity to tab 3 before the mine-fragment locations are fetched.
 */
package com.telvovan.blackcard.ui.dialog

import android.os.Bundle
import android.view.View
import com.luojilab.component.componentlib.router.Router
import com.telvovan.blackcard.R
import com.telvovan.blackcard.ui.activity.MainActivity
import com.telvovan.componentservice.BlackService
import com.telvovan.componentservice.UserService
import com.telvovan.componentservice.model.ViewLocations
import com.telvovan.libcore.base.internal.BaseWholeDialog
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.setMargins
import kotlinx.android.synthetic.main.dialog_user_lead.*

class LeadDialog : BaseWholeDialog() {
    /**
     * 当前执行到第几步
     * 0：最开始欢迎
     * 8：再次点击关闭引导
     */
    var currentStep = 0
        // Changed only by the show methods, each of which writes the number of the step it just
        // displayed.
        private set

    /**
     * 定位
     */
    private var locations: ViewLocations? = null
    // Locations from the user service's mine fragment; entry 1 is looked up at step 7.
    private var userLocations: ViewLocations? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.dialog_user_lead
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        tvJumpOver.setOnClickListener { dismiss() }
        // Each show method sets the next step number, so taps walk through the steps in order; for
        // example, a tap at step 3 runs showFourthStep, which sets currentStep to 4.
        flMain.setOnClickListener {
            when (currentStep) {
                0 -> showFirstStep()
                1 -> showSecondStep()
                2 -> showThirdStep()
                3 -> showFourthStep()
                4 -> showFifthStep()
                5 -> showSixthStep()
                6 -> showSeventhStep()
                7 -> showEighthStep()
                8 -> dismiss()
            }
        }
        showGreeting()
    }

    override fun dismiss() {
        // Persisting false here is what keeps the guide from appearing again after either skip or
        // completion.
        SpfUtils.getInstance(mContext).put("is_need_show_lead", false)
        RxBus.getDefault().post(LeadDissEvent())
        super.dismiss()
    }

    fun showGreeting() {
        var userName = SpfUtils.getInstance(mContext).getString("user_name", "")
        // An empty stored name falls back to a generic cardholder salutation, and the lead_start
        // text is then appended to whichever name is used.
        if (userName.isEmpty()) {
            userName = "尊贵的持卡人，"
        }
        userName += getString(R.string.lead_start)
        tvLeadStart.text = userName
        currentStep = 0
    }

    fun showFirstStep() {
        // The service lookup is optional; without it locations stays null and every panel keeps
        // its layout-defined margin.
        if (activity != null && activity is MainActivity
                && Router.getInstance().getService(BlackService::class.java.simpleName) != null) {
            val service = Router.getInstance().getService(BlackService::class.java.simpleName) as BlackService
            locations = service.getLocationList((activity as MainActivity).blackFragment)
        }
        tvLeadStart.visibility = View.GONE
        ivCustomer.visibility = View.GONE
        llFirst.visibility = View.VISIBLE
        // The Y position of the first located view becomes the first panel's top margin.
        val marginTop: Int? = locations?.list?.get(0)?.locateY
        if (marginTop != null) {
            llFirst.setMargins(0, marginTop, 0, 0)
        }
        currentStep = 1
    }

    fun showSecondStep() {
        llFirst.visibility = View.GONE
        rlSecond.visibility = View.VISIBLE
        currentStep = 2
        val marginTop = locations?.list?.get(1)?.locateY
        if (marginTop != null) {
            ivSecondBottom.setMargins(0, marginTop, 0, 0)
            // The top image sits 120dp above the located Y; for example, locateY 900px at density
            // 3 (120dp = 360px) gives a top margin of 540px.
            ivSecondTop.setMargins(0, marginTop - UIUtils.dp2px(mContext, 120f), 0, 0)
        }
    }

    fun showThirdStep() {
        rlSecond.visibility = View.GONE
        rlThird.visibility = View.VISIBLE
        currentStep = 3
        val marginTop = locations?.list?.get(2)?.locateY
        if (marginTop != null) {
            // Same placement as step 2, with an extra 12dp right margin on the bottom image.
            ivThirdBottom.setMargins(0, marginTop, UIUtils.dp2px(mContext, 12f), 0)
            ivThirdTop.setMargins(0, marginTop - UIUtils.dp2px(mContext, 120f), 0, 0)
        }
    }

    fun showFourthStep() {
        rlThird.visibility = View.GONE
        ivFourBottom.visibility = View.VISIBLE
        currentStep = 4
    }

    fun showFifthStep() {
        ivFourBottom.visibility = View.GONE
        llFive.visibility = View.VISIBLE
        currentStep = 5
    }

    fun showSixthStep() {
        llFirst.visibility = View.GONE
        (activity as MainActivity).checkTab(3)
        llFive.visibility = View.GONE
        llSix.visibility = View.VISIBLE
        currentStep = 6
        if (activity != null && activity is MainActivity
                && Router.getInstance().getService(UserService::class.java.simpleName) != null) {
            val service = Router.getInstance().getService(UserService::class.java.simpleName) as UserService
            userLocations = service.getLocationList((activity as MainActivity).mineFragment)
        }
    }

    fun showSeventhStep() {
        llSix.visibility = View.GONE
        llSeven.visibility = View.VISIBLE
        currentStep = 7
        val location = userLocations?.list?.get(1)
        val marginTop = if (location != null) {
            location.locateY
        } else {
            0 - UIUtils.dp2px(context, 100f)
        }
        // marginTop 未被使用，顶部边距固定为 0
        ivSevenTop.setMargins(0, 0, 0, 0)
    }

    fun showEighthStep() {
        llSeven.visibility = View.GONE
        llEight.visibility = View.VISIBLE
        currentStep = 8
        if (activity != null && activity is MainActivity
                && Router.getInstance().getService(UserService::class.java.simpleName) != null) {
            val service = Router.getInstance().getService(UserService::class.java.simpleName) as UserService
            userLocations = service.getLocationList((activity as MainActivity).mineFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
