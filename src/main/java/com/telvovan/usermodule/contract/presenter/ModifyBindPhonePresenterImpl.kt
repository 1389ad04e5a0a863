/*
 * Runs the view's flow for binding a new phone number. sendSmsCode first asks the server for a
 * verification code for the number, and changePhone then submits the number with that code; each
 * tells the view when it succeeds. Both requests are composed with LifyCyclerTransformer on the
 * view and subscribed with the view's context. The annotated bindView and unbindView attach the
 * view on CREATE, and on DESTROY they unsubscribe and then detach it.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DataStrBean
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IModifyBindPhoneContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ModifyBindPhonePresenterImpl(view:IModifyBindPhoneContract.IModifyBindPhoneView)
    :BasePresenter<IModifyBindPhoneContract.IModifyBindPhoneView>(view), IModifyBindPhoneContract.IModifyBindPhonePresenter{

    override fun sendSmsCode(mobile: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).sendSmsCodeForModify(mobile,1)
                .compose(LifyCyclerTransformer<BaseBean>(getBView()))
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.sendSmsCodeSuccess()
                    }
                }
    }

    override fun changePhone(mobile: String, smsCode: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).changePhone(mobile, smsCode,"android")
                .compose(LifyCyclerTransformer<DataStrBean>(getBView()))
                .map {
                    // The map reduces the response to its data string, so onNext receives only
                    // that value.
                    it.data
                }.subscribeWithListener(getBView().context) {
                    onNext {
                        // A null or empty data string leaves the saved token unchanged, but
                        // success is still reported to the view.
                        if(!it.isNullOrEmpty()){
                            SpfKey.setToken(getBView()?.context,it)
                        }
                        getBView()?.changePhoneSuccess()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        // On DESTROY, onUnsubscribe runs before detachView.
        onUnsubscribe()
        detachView()
    }

}
