/*
 * Sends a password change for a mobile number and tells the view when it succeeds. setPwd builds
 * the request through RetrofitUtils, and the view lifecycle calls bindView on CREATE and
 * unbindView on DESTROY, which bracket the time a request may report back.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IResetPwdContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ResetPwdPresenterImpl(view: IResetPwdContract.IResetPwdView):
        BasePresenter<IResetPwdContract.IResetPwdView>(view), IResetPwdContract.IResetPwdPersenter {

    /**
     * The password goes through RsaUtil.getPublicEncrypt before it is sent, while mobile and
     * smsToken go as given.
     */
    override fun setPwd(mobile: String, pwd: String, smsToken: String) {
        // bView!!.context in the subscribe step throws if no view is set, so setPwd must run while
        // a view exists.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .modifyPwd(mobile, RsaUtil.getPublicEncrypt(pwd, bView?.context), smsToken)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context) {
                    onNextAction {
                        bView?.setPwdSuccess()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Pending requests are ended before the view is detached.
        onUnsubscribe()
        detachView()
    }
}
