/*
 * Login-password check screen. The Next button stays disabled until at least six characters are
 * typed, then sends the text to the presenter. verifyPwdSuccess opens the bind-phone change page.
 * This screen stays open underneath and finishes itself when a ModifyBindPhoneSuccessEvent arrives
 * on RxBus. Views are looked up through a lazy id-to-View cache.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IVerifyPwdContract
import com.telvovan.usermodule.contract.presenter.VerifyPwdPresenterImpl
import com.telvovan.usermodule.model.ModifyBindPhoneSuccessEvent

import java.util.HashMap

import rx.functions.Action1

/**
 * @desc    验证登录密码界面
 */
@RouteNode(path = "/verifypwd", desc = "验证登录密码页面")
class VerifyPwdActivity : AppBaseActivity<VerifyPwdPresenterImpl>(), IVerifyPwdContract.IVerifyPwdView {

    override fun createPresenter(): VerifyPwdPresenterImpl {
        return createVerifyPresenter()
    }


    override fun initData(savedInstanceState: Bundle?) {

    }


    override fun getLayoutId(): Int {
        return R.layout.user_activity_verify_pwd
    }
    override fun setEventListener() {

    }

    protected fun createVerifyPresenter(): VerifyPwdPresenterImpl {
        return VerifyPwdPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The !! throws if the title include is not in the layout.
        findCachedView(R.id.icTitleView)!!.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (findCachedView(R.id.icTitleView)!!.findViewById<View>(R.id.tv_TitleName) as TextView).text = "登录密码验证"

        (findCachedView(R.id.btnNext) as TextView).setOnClickListener {
            (presenter as VerifyPwdPresenterImpl).verifyPwd((findCachedView(R.id.etPwd) as EditText).text.toString())
        }

        (findCachedView(R.id.etPwd) as EditText).addTextChangedListener(object : TextWatcher {
            // The button's state is recomputed after every edit. Five characters leave it disabled
            // and six enable it, and deleting back below six disables it again.
            override fun afterTextChanged(s: Editable?) {
                (findCachedView(R.id.btnNext) as TextView).isEnabled = (findCachedView(R.id.etPwd) as EditText).text.length >= 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


       // Closes this screen once a bind-phone change succeeds, so the user is not left on the
       // password step afterwards. The subscription is handed to addSubscription.
       addSubscription(RxBus.getDefault().toObserverable(ModifyBindPhoneSuccessEvent::class.java)
                .subscribe(object : Action1<ModifyBindPhoneSuccessEvent> {
                    override fun call(t: ModifyBindPhoneSuccessEvent?) {
                        finish()
                    }
                }))

    }

    /**
     * Only navigates and does not finish this screen; the RxBus event above does that.
     */
    override fun verifyPwdSuccess() {
        UIRouter.getInstance().openUri(this, "Black://user/modifybindphone", null)
    }

    /**
     * Created on first lookup; it maps each view id to the View found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns the cached view for the id, or looks it up and stores the result. A missing id
     * stores null, so every later call for that id repeats the lookup.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }

        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }

        return view
    }
}
