/*
 * Runs a three-step login screen inside one container: an account step, a mobile-verification step
 * and a code step, each held by its own fragment field. On entry it may close other activities,
 * resets stored login state (first-login flag, alias binding, user id, customer-service session)
 * and asks for the phone-state permission when no IMEI is cached. The step methods add the next
 * fragment and hide the previous one, while back navigation removes the top one and shows the one
 * beneath. currentPage records which step is visible and decides both the back target and the
 * background. saveLoginResult persists the token and user data after a successful login, then goes
 * to the main page.
 */
package com.telvovan.usermodule.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.qiyukf.unicorn.api.Unicorn
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonplugin.UserManagerKey
import com.telvovan.commonplugin.utils.SpfUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.PageUtils
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DataUtil
import com.telvovan.usermodule.model.InnerLoginResBean
import com.telvovan.usermodule.ui.fragment.AccountLoginFragment
import com.telvovan.usermodule.ui.fragment.VerifyCodeFragment
import com.telvovan.usermodule.ui.fragment.VerifyLoginMobileFragment
import kotlin.jvm.JvmField
import rx.Observer

@RouteNode(path = "/login", desc = "login登录页面")
class LoginActivity : AppBaseActivity<Any?>() {

    /**
     * Index of the visible step: 0 is the account fragment, 1 the mobile-verification fragment, 2
     * the code fragment; handleBackPress switches on it.
     */
    private var currentPage = 0

    /**
     * Each reference is set when its step is added and later dereferenced with !! by back
     * navigation, so every step below the current one must still be held here.
     */
    private var accountLoginFragment: AccountLoginFragment? = null
    private var verifyLoginMobileFragment: VerifyLoginMobileFragment? = null
    private var verifyCodeFragment: VerifyCodeFragment? = null

    /**
     * Injected from the route; only the exact value "0" keeps earlier activities alive, and any
     * other value, null or empty, closes them.
     */
    @JvmField
    @Autowired(name = "isFinishBefore")
    var finishBeforeFlag: String? = "1"

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_login
    }

    override fun setEventListener() {

    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this as IBaseView)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findCachedView(R.id.icTitleView)!!.findViewById<View>(R.id.iv_Left)
                .setOnClickListener {
                    handleBackPress()
                }
        (findCachedView(R.id.icTitleView)!!.findViewById<View>(R.id.tv_TitleName) as TextView).text = "登录"

        // Example: "0" skips the call; "1", "" or null call finishAllExceptTop, leaving this
        // screen as the only activity.
        if (finishBeforeFlag.isNullOrEmpty() || !finishBeforeFlag.equals("0")) ActivityLifeManager.getInstance().finishAllExceptTop()

        // Net effect is that is_first_login is always false after this screen opens; the read only
        // avoids a redundant write.
        if (com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(this).getBoolean("is_first_login", true))
            com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(this).put("is_first_login", false)

        com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(context).put("is_alias_bind", false)

        // The IMEI is requested only while none is stored, so the permission prompt stops once a
        // value has been saved.
        val imei = com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(context).getString("device_imei", "")
        if (imei.isNullOrEmpty()) {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(object : Observer<Any> {
                        override fun onNext(t: Any?) {
                            // RxPermissions emits the grant result as a Boolean; granting stores
                            // the IMEI read by ToolUtils, and denying shows an explanatory dialog.
                            onPermissionResult(t as Boolean)
                        }

                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable?) {
                            LogUtil.info("RxPermissions phone: ${e?.message}")
                        }

                        fun onPermissionResult(aBoolean: Boolean) {
                            if (aBoolean)
                                com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(context).put("device_imei", ToolUtils.getImei(context))
                            else
                                DialogUtils.showReadDeviceRxpermissionDialog(this@LoginActivity)
                        }
                    })
        }

        // Clears the stored user id and ends the customer-service SDK session; a failing logout is
        // only logged, so the screen still finishes setting up.
        com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(context).put("user_id", "")
        try {
            Unicorn.logout()
        } catch (e: Exception) {
            LogUtil.error("Unicorn.logout Exception")
        }
        // Starts at the account step, prefilled with the last saved mobile; a recreated screen
        // keeps the steps it restored.
        if (saveInstanceState == null) {
            // A fresh start builds the account step, passing the saved mobile through the
            // fragment's "mobile" argument.
            showAccountLoginFragment(false, SpfKey.getMobile(this))
        } else {
            restoreSteps()
        }
    }

    /**
     * Rebinds the fragment fields after recreation, because the fragment manager restores the
     * fragments but not these references.
     */
    private fun restoreSteps() {
        val fragments = supportFragmentManager.fragments
        accountLoginFragment = fragments.filterIsInstance<AccountLoginFragment>().firstOrNull()
        verifyLoginMobileFragment = fragments.filterIsInstance<VerifyLoginMobileFragment>().firstOrNull()
        verifyCodeFragment = fragments.filterIsInstance<VerifyCodeFragment>().firstOrNull()
        // The deepest restored step wins: with a code fragment present the page is 2 even though
        // the earlier fragments also exist.
        currentPage = when {
            verifyCodeFragment != null -> 2
            verifyLoginMobileFragment != null -> 1
            else -> 0
        }
        // Steps 1 and 2 use the solid color background; step 0 keeps whatever the layout defines.
        if (currentPage > 0) {
            (findCachedView(R.id.llMain) as LinearLayout).setBackgroundColor(resources.getColor(R.color.color_2B2D36))
        }
    }

    /**
     * Persists the mobile, the token and the login flag, and also the user id when one is
     * returned, then leaves through exitAfterLogin.
     */
    fun saveLoginResult(phone: String, res: InnerLoginResBean?) {
        SpfKey.setMobile(context, phone)

        // Runs before uToken is read, so whatever it does to res is reflected in the token stored
        // next.
        DataUtil.decryptLoginToken(res, this)
        SpfKey.setToken(context, res?.uToken)
        SpfUtils.getInstance().put(UserManagerKey.uidKey, res?.uToken)
        SpfUtils.getInstance().put(UserManagerKey.isLoginKey, true)

        if (res?.userId != null)
            com.telvovan.libcore.utils.preferences.SpfUtils.getInstance(context).put("user_id", res.userId!!)

        // A membership of 0 marks this login as a registration; a null res compares as false.
        SpfKey.setLoginAsRegist(context, res?.memberShip == 0)

        exitAfterLogin()
    }

    fun openFirstLoginPage() {
        UIRouter.getInstance().openUri(context, "Black://user/first", null)
        finish()
    }

    fun exitAfterLogin() {
        showToast("已登录")
        PageUtils.toMainPage(this)
        finish()
    }

    override fun isNeedShowFloatWindow(): Boolean {
        return false
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * With flag false a new account fragment is added; with flag true it is the back path from
     * step 1, which removes the mobile fragment and re-shows the hidden account fragment.
     */
    fun showAccountLoginFragment(flag: Boolean = false, mobile: String? = "") {
        if (!flag) {
            accountLoginFragment = AccountLoginFragment()
            accountLoginFragment?.arguments = Bundle().apply { putString("mobile", mobile) }
            supportFragmentManager.beginTransaction()
                    .add(R.id.llContainer, accountLoginFragment!!)
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .remove(verifyLoginMobileFragment!!)
                    .show(accountLoginFragment!!)
                    .commit()
        }
        currentPage = 0
        (findCachedView(R.id.llMain) as LinearLayout).setBackgroundResource(R.drawable.user_ic_bg_union_transparent)
    }

    /**
     * flag false adds the mobile step over a hidden account fragment; flag true is the back path
     * from step 2, removing the code fragment. The mobile argument is not read here.
     */
    fun showVerifyLoginMobileFragment(flag: Boolean = false, mobile: String? = "") {
        if (!flag) {
            verifyLoginMobileFragment = VerifyLoginMobileFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.llContainer, verifyLoginMobileFragment!!)
                    .hide(accountLoginFragment!!)
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .remove(verifyCodeFragment!!)
                    .show(verifyLoginMobileFragment!!)
                    .commit()
        }
        currentPage = 1
        (findCachedView(R.id.llMain) as LinearLayout).setBackgroundColor(resources.getColor(R.color.color_2B2D36))
    }

    /**
     * Always creates a new code fragment with verifyType 1 and the given mobile, hiding the mobile
     * step beneath it.
     */
    fun showVerifyCodeFragment(mobile: String?) {
        verifyCodeFragment = VerifyCodeFragment()
        verifyCodeFragment?.arguments = Bundle().apply {
            putString("mobile", mobile)
            putInt("verifyType", 1)
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.llContainer, verifyCodeFragment!!)
                .hide(verifyLoginMobileFragment!!)
                .commit()
        currentPage = 2
        (findCachedView(R.id.llMain) as LinearLayout).setBackgroundColor(resources.getColor(R.color.color_2B2D36))
    }

    /**
     * Step 0 leaves for the first-login page; steps 1 and 2 go back one step by calling the show
     * methods with flag true.
     */
    fun handleBackPress() {
        when (currentPage) {
            0 -> openFirstLoginPage()
            1 -> showAccountLoginFragment(true)
            2 -> showVerifyLoginMobileFragment(true)
            else -> { }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Lazily builds the cache on first use and remembers found views by id.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var result: View? = viewCache!![id]
        // A null lookup is stored too, but because null is also the miss value, the next call
        // searches the layout again.
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

}
