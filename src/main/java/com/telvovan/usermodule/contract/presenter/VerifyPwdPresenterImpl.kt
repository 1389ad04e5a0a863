/*
 * Checks the login password with the server and reports the outcome to the view. verifyPwd
 * encrypts the password, sends it through verifyLoginPwd with LifyCyclerTransformer over bView,
 * and maps the reply to its data flag. It then calls verifyPwdSuccess or shows a wrong-password
 * toast. The CREATE and DESTROY hooks attach the view, and on teardown they end subscriptions
 * before detaching it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IVerifyPwdContract.IVerfifyPwdPresenter
import com.telvovan.usermodule.contract.IVerifyPwdContract.IVerifyPwdView
import com.telvovan.usermodule.net.IUserModuleServerApi

class VerifyPwdPresenterImpl(view : IVerifyPwdView) : BasePresenter<IVerifyPwdView>(view), IVerfifyPwdPresenter{
    override fun verifyPwd(password : String) {
        val api = RetrofitUtils.createService(IUserModuleServerApi::class.java)
        // The plain password is not sent; RsaUtil.getPublicEncrypt encrypts it using the view's
        // context first.
        api.verifyLoginPwd(RsaUtil.getPublicEncrypt(password, bView?.context))
                .compose(LifyCyclerTransformer(bView))
                .map {
                    it.data
                }
                .subscribeWithListener(bView.context) {
                    onNext {
                        // Because data is compared with true, both false and null fall through to
                        // the toast.
                        if(it == true){
                            bView?.verifyPwdSuccess()
                        }else{
                            bView?.showToast("密码错误")
                        }
                    }
                }

    }

    //<editor-fold desc="生命周期管理">>
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
    //</editor-fold>
}
