/*
 * Fetches the real-name profile from the user module server, decrypts its ID number and name, and
 * hands the result to the view. The network work starts in reqRealNameProfile, while bindView and
 * unbindView are tied to the create and destroy lifecycle events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IRealNameProfileContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class RealNameProfilePresenterImpl(view: IRealNameProfileContract.IRealNameProfileView) : BasePresenter<IRealNameProfileContract.IRealNameProfileView>(view), IRealNameProfileContract.IRealNameProfilePresenter {


    override fun reqRealNameProfile() {
        val map = RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .queryRealNameProfile()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
        // Only the success callback is set here, and the unwrapped data field of the response
        // arrives in it as it.
        map.subscribeWithListener(bView.context) {
            setOnNextAction {

                // 身份证号与姓名为加密下发，需先解密
                it?.let { it.idCardNum = RsaUtil.getPrivateDecrypt(it.idCardNum, bView?.context) }
                it?.let { it.realname = RsaUtil.getPrivateDecrypt(it.realname, bView?.context) }

                // If the response data is null, both decrypt steps are skipped and the view
                // receives null.
                bView?.reqRealNameProfileSuccess(it)
            }
        }

    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
