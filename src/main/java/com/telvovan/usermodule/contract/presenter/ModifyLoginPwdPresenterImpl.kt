/*
 * Changes the login password. Both the old and new passwords are encrypted with
 * RsaUtil.getPublicEncrypt, using the view's context, before they are sent through modifyPwd. The
 * view is notified when the call succeeds. As in the phone-binding presenter, the annotated
 * bindView and unbindView attach the view on CREATE, and on DESTROY they unsubscribe and then
 * detach it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RsaUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IModifyLoginPwdContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ModifyLoginPwdPresenterImpl(view :IModifyLoginPwdContract.IModifyLoginPwdView)
    :BasePresenter<IModifyLoginPwdContract.IModifyLoginPwdView>(view), IModifyLoginPwdContract.IModifyLoginPwdPresenter {


    override fun modifyPwd(oldPass: String, newPass: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).modifyPwd(
                RsaUtil.getPublicEncrypt(oldPass,getBView()?.context),
                RsaUtil.getPublicEncrypt(newPass,getBView()?.context))
                .compose(LifyCyclerTransformer<BaseBean>(getBView()))
                .subscribeWithListener(getBView().context) {
                    // Only onNext is supplied here, so this presenter signals the view only on
                    // success.
                    onNext {
                        getBView()?.modifyPwdSuccess()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        onUnsubscribe()
        detachView()
    }

}
