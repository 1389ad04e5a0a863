/*
 * Presenter for the forgot-password flow: it asks the server to send an SMS code to a mobile
 * number, given an image code, and checks an SMS code the user entered. Each call builds a service
 * from RetrofitUtils and passes the response through a LifyCyclerTransformer built from the view.
 * It then unwraps the data field and reports it to the view in onNext. Lifecycle annotations
 * attach the view on CREATE and, on DESTROY, unsubscribe before detaching.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IForgetPwdContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class ForgetPwdPresenterImpl(view: IForgetPwdContract.IForgetPwdView):
        BasePresenter<IForgetPwdContract.IForgetPwdView>(view),
        IForgetPwdContract.IForgetPwdPersenter{
    override fun checkSmsAuthCode(mobile: String, mobileCode: String) {
        with(RetrofitUtils.createService(IUserModuleServerApi::class.java)){
            checkSmsCodeForForgetPwd(mobile,mobileCode)
                    .compose(LifyCyclerTransformer(bView))
                    .map { it.data }
                    .subscribeWithListener(bView.context){
                        onNext {
                            // A null result becomes an empty string, so this callback never
                            // receives null.
                            bView?.checkSmsAuthCodeSuccess(it?:"")
                        }
                    }
        }
    }

    override fun reqSmsAuthCode(mobile: String,imgAuthCode:String) {
        with(RetrofitUtils.createService(IUserModuleServerApi::class.java)) {
            getMobileCodeForForgetPwd(mobile,imgAuthCode)
                    .compose(LifyCyclerTransformer(bView))
                    .map { it.data }
                    .subscribeWithListener(bView.context) {
                        onNext {
                            // For example, data that is null or "" reports the mobile argument
                            // instead, while any non-empty data is reported as it is.
                            val mobileSS: String = it ?: ""
                            // Fall back to the entered mobile when the response carries none
                            if (mobileSS.isNotEmpty()) {
                                bView?.reqSmsAuthCodeSuccess(mobileSS)
                            }else{
                                bView?.reqSmsAuthCodeSuccess(mobile)
                            }
                        }
                    }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
