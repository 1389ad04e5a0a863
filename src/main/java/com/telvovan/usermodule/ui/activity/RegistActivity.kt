/*
 * Runs a three-step registration flow in one container, moving from mobile entry to code
 * verification to password setting. stepCount (0, 1 or 2) records which fragment is on top. Going
 * forward, each show method adds the next fragment and hides the previous one. Going back through
 * goByStep, the current fragment is removed and the one below is shown again. mobile and
 * verifyCode carry values between steps and are also stored in fragment arguments, which
 * restoreSteps reads back after the activity is recreated.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.usermodule.R
import com.telvovan.usermodule.ui.fragment.RegistMobileFragment
import com.telvovan.usermodule.ui.fragment.RegistPasswordFragment
import com.telvovan.usermodule.ui.fragment.VerifyCodeFragment

/**
 * 注册页面
 *
 */
@RouteNode(path = "/regist", desc = "注册页面")
class RegistActivity : AppBaseActivity<Any>() {

    /**
     * 0 is the mobile step, 1 the verification step and 2 the password step; goByStep reads it to
     * choose the back action.
     */
    var stepCount: Int = 0

    var mobile: String = ""
    var verifyCode: String = ""

    var mobileFragment: RegistMobileFragment? = null
    var verifyCodeFragment: VerifyCodeFragment? = null
    var passwordFragment: RegistPasswordFragment? = null

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_regist
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The title bar's left icon behaves exactly like the system back button.
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { goByStep() }
        // On recreation the fragment manager has already restored the fragments, so adding a new
        // mobile fragment would stack a duplicate; only the references and step are rebuilt.
        if (saveInstanceState == null) {
            showMobileFrament()
        } else {
            restoreSteps()
        }
    }

    private fun restoreSteps() {
        val fragments = supportFragmentManager.fragments
        mobileFragment = fragments.filterIsInstance<RegistMobileFragment>().firstOrNull()
        verifyCodeFragment = fragments.filterIsInstance<VerifyCodeFragment>().firstOrNull()
        passwordFragment = fragments.filterIsInstance<RegistPasswordFragment>().firstOrNull()
        // These values come from the arguments set in showVerifyCodeFragment and
        // showPassWordFragment; a missing fragment leaves the value empty.
        mobile = verifyCodeFragment?.arguments?.getString("mobile") ?: ""
        verifyCode = passwordFragment?.arguments?.getString("code") ?: ""
        // The deepest restored fragment decides the step: with verification and password fragments
        // both present, the step is 2.
        stepCount = when {
            passwordFragment != null -> 2
            verifyCodeFragment != null -> 1
            else -> 0
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    override fun onBackPressed() {
        goByStep()
    }

    /**
     * Step 0 closes the activity; any other step goes back one fragment, passing the saved mobile
     * again when returning to verification.
     */
    fun goByStep() {
        when (stepCount) {
            0 -> finish()
            1 -> showMobileFrament(true)
            2 -> showVerifyCodeFragment(true, mobile)
        }
    }

    /**
     * A back call from step 1 removes the verification fragment and shows the hidden mobile
     * fragment, so both fields must already be set.
     */
    fun showMobileFrament(isFromBack: Boolean = false) {
        if (!isFromBack) {
            mobileFragment = RegistMobileFragment()
            supportFragmentManager.beginTransaction().add(R.id.llContainer, mobileFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().remove(verifyCodeFragment!!).show(mobileFragment!!).commit()
        }
        stepCount = 0
    }

    /**
     * Going forward, the mobile fragment is hidden, not removed, so it keeps its state for the
     * back step; going back from step 2 drops the password fragment.
     */
    fun showVerifyCodeFragment(isFromBack: Boolean = false, mobile: String) {
        this.mobile = mobile
        if (!isFromBack) {
            verifyCodeFragment = VerifyCodeFragment()
            verifyCodeFragment?.arguments = Bundle().apply { putString("mobile", mobile) }
            supportFragmentManager.beginTransaction().add(R.id.llContainer, verifyCodeFragment!!).hide(mobileFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().remove(passwordFragment!!).show(verifyCodeFragment!!).commit()
        }
        stepCount = 1
    }

    /**
     * Reached only going forward and needs verifyCodeFragment to exist because it is hidden here.
     */
    fun showPassWordFragment(mobile: String, verifyCode: String) {
        this.mobile = mobile
        this.verifyCode = verifyCode
        passwordFragment = RegistPasswordFragment()
        passwordFragment?.arguments = Bundle().apply {
            putString("mobile", mobile)
            putString("code", verifyCode)
        }
        supportFragmentManager.beginTransaction().add(R.id.llContainer, passwordFragment!!).hide(verifyCodeFragment!!).commit()
        stepCount = 2
    }
}
