/*
 * Runs a phone activation flow against the user service. It checks whether the mobile number is
 * already bound, sends an SMS code if it is not, binds the phone with that code and the card
 * password, stores the returned token and then fetches real-name status. Each request goes through
 * a lifecycle transformer tied to the view, and results come back through view callbacks. The view
 * is attached on CREATE and, after onUnsubscribe, detached on DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import android.util.Base64

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DataBooleanBean
import com.telvovan.libcore.model.DataStrBean
import com.telvovan.libcore.model.DataUtil
import com.telvovan.libcore.model.RealNameResBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IActivationContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * @Describe: 激活
 *
 * **/
class ActivationPresenterImpl(view: IActivationContract.IActivationView) : BasePresenter<IActivationContract.IActivationView>(view), IActivationContract.IActivationPresenter {

    /**
     * 判断请求验证码
     */
    override fun queryBindStatus(mobile: String) {
        // The response is mapped to its boolean data before it reaches the listener.
        subscribeWithListener(RetrofitUtils.createService(IUserModuleServerApi::class.java).queryBindStatus(mobile)
                .compose(LifyCyclerTransformer<DataBooleanBean>(bView))
                .map { t: DataBooleanBean -> t.data }, bView.context)
        {
            setOnNextAction { isBind ->
                if (isBind == true) {
                    bView?.showActivationRepeatDialog()
                } else {
                    // Because sending is chained here, callers going through queryBindStatus never
                    // request a code for a number that is already bound.
                    reqSendAuthCode(mobile)
                }
            }
        }
    }

    /**
     * 请求验证码 网络
     */
    override fun reqSendAuthCode(mobile: String) {
        subscribeWithListener(RetrofitUtils.createService(IUserModuleServerApi::class.java).sendSmsCode(mobile)
                .compose(LifyCyclerTransformer<BaseBean>(bView)), context = bView.context)
        {
            setOnNextAction {
                bView?.reqAuthCodeSuccess()
            }
        }
    }

    /**
     * 激活下一步 网络
     */
    override fun activationNext(mobile: String, authCode: String, cardPwd: String) {
        // The card password is Base64-encoded with DEFAULT flags, which end the output with a line
        // break; the mobile and auth code are sent unchanged.
        subscribeWithListener(RetrofitUtils.createService(IUserModuleServerApi::class.java).bindPhone(mobile
                , Base64.encodeToString(cardPwd.toByteArray(), Base64.DEFAULT), authCode)
                .compose(LifyCyclerTransformer<DataStrBean>(bView))
                .map { t: DataStrBean -> t.data }, context = bView.context) {
            setOnNextAction {
                // A null or empty token is not saved, but the real-name query still runs.
                if (!it.isNullOrEmpty()) SpfKey.setToken(bView?.context, it)
                queryRealNameStatus()
            }
        }
    }

    /**
     * 查询实名信息 网络
     */
    fun queryRealNameStatus() {
        // This request uses the libcore service interface, not the user module one.
        subscribeWithListener(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).queryRealNameStatus()
                .compose(LifyCyclerTransformer<RealNameResBean>(bView))
                .map { t: RealNameResBean -> t.data }, bView.context) {
            // DataUtil.adjustRealName receives the data and the view's context before the view
            // callback runs.
            setOnNextAction { data ->
                DataUtil.adjustRealName(data, bView?.context)
                bView?.queryRealNameSuccess(data)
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
