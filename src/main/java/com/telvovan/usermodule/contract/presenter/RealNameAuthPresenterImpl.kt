/*
 * Presenter that submits a real-name check. The name and ID number are each encrypted with
 * RsaUtil.getPublicEncrypt, using the view's context, before the request is sent. A successful
 * response calls authSuccess on the view. The request follows the view's lifecycle through
 * LifyCyclerTransformer, and the view is attached on CREATE and detached on DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IRealNameAuthContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class RealNameAuthPresenterImpl(view: IRealNameAuthContract.IRealNameAuthView) : BasePresenter<IRealNameAuthContract.IRealNameAuthView>(view), IRealNameAuthContract.IRealNameAuthPresenter {
    /**
     * Each value is encrypted on its own, so the request carries two ciphertexts rather than the
     * plain strings. Only a success action is set here.
     */
    override fun doRealNameAuth(realName: String, idNumber: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .realNameAuth(RsaUtil.getPublicEncrypt(realName, bView?.context),
                        RsaUtil.getPublicEncrypt(idNumber, bView?.context))
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.authSuccess()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // As in the other presenters, onUnsubscribe runs before detachView.
        onUnsubscribe()
        detachView()
    }

}
