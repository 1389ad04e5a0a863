/*
 * Presenter for the privilege introduction screen. Most request methods follow one pattern: build
 * a Retrofit service, call one endpoint, bind the stream to the view's lifecycle with
 * LifyCyclerTransformer, unwrap the response's data field, and pass the result to a callback on
 * the view. bindView and unbindView are tied to the CREATE and DESTROY lifecycle events, so the
 * view is attached before requests run and is detached after its subscriptions are cancelled. Null
 * strings from the server reach the view as empty strings.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.commonplugin.UserManagerKey
import com.telvovan.commonplugin.utils.SpfUtils
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.HttpConstants
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.contract.IPrivilegeIntroduceContract
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

/**
 * Describe: 特权介绍页功能实现
 */
class PrivilegeIntroducePresenterImpl(view: IPrivilegeIntroduceContract.IPrivilegeIntroduceView)
    : BasePresenter<IPrivilegeIntroduceContract.IPrivilegeIntroduceView>(view), IPrivilegeIntroduceContract.IPrivilegeIntroducePresenter {

    /**
     * Saves utoken as the auth key and uid as the credit-loan uid in SpfUtils before calling
     * getLoanTokenSuccess, so the view's success handler can already read both stored values.
     * Failures reach getLoanTokenFailed with the ApiException.
     */
    override fun getLoanToken() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .loanToken
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    setOnNextAction {
                        SpfUtils.getInstance().put(UserManagerKey.authKey, it.utoken)
                        SpfUtils.getInstance().put(UserManagerKey.creditLoanUidKey, it.uid)
                        bView?.getLoanTokenSuccess()
                    }
                    setOnErrorAction {
                        e: ApiException? ->
                        bView?.getLoanTokenFailed(e)
                    }
                }
    }

    override fun getFlightUrl() {
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .flightUrl
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, {
                    // A null url is replaced by "", so gotoFlightUrl always receives a non-null
                    // string. No error action is set here, so errors get subscribeWithListener's
                    // default handling.
                    setOnNextAction { url : String? ->
                        bView?.gotoFlightUrl(url ?: "")
                    }
                })
    }

    override fun queryDragonV2Url(eventCode: String) {
        // The event code is the only value supplied; the second argument of queryDagonV2Url is
        // always null.
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryDagonV2Url(eventCode,null)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, {
                    setOnNextAction { url : String? ->
                        bView?.getDragonV2UrlSuccess(url ?: "")
                    }
                })
    }

    /**
     * The response is not mapped and the listener block is empty, so the view is told nothing
     * about success or failure of the history record.
     */
    override fun recordHistory(productCode: String, url: String) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .recordHistory(productCode, url)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, {
                })
    }

    override fun getPADoctorType() {
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getPADoctorBtnType()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    setOnNextAction { type ->
                        bView?.getPADoctorTypeSuccess(type ?: "")
                    }
                    // Any error reports type "1" through the success callback, so the view falls
                    // back to that type instead of seeing a failure.
                    setOnErrorAction {
                        bView?.getPADoctorTypeSuccess("1")
                    }
                }
    }

    override fun getPADoctor(showType: Int) {
        // showType is sent as its decimal string; for example, 2 becomes "2".
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .getPADoctorUrl(showType.toString())
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    setOnNextAction { url ->
                        bView?.getPADoctorSuccess(url ?: "")
                    }
                }
    }

    override fun authorizeLoan() {
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .authorizeLoan()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribe(object : BaseProgressSubscriber<Any?>(bView?.context) {
                    override fun onNext(any: Any?) {
                        // The unwrapped data is cast to Boolean and forwarded as the authorisation
                        // result.
                        onAuthorizeResult(any as Boolean)
                    }

                    fun onAuthorizeResult(isAuthorize : Boolean){
                        bView?.authorizeLoanResult(isAuthorize)
                    }

                    // An exception whose code equals HttpConstants.ERROR_NEED_REALNAME opens the
                    // real-name dialog instead of showing the usual error. A null exception or any
                    // other code falls through to BaseProgressSubscriber's default handling.
                    override fun wrong(e: ApiException?) {
                        when{
                            // 40011: user has not completed real-name verification
                            e != null && e.getCode() == HttpConstants.ERROR_NEED_REALNAME ->
                                bView?.showGotoRealNameDialog()
                            else -> super.wrong(e)
                        }
                    }
                })
    }

    override fun queryRealNameStatus(clickType: Int) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryRealNameStatus()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context){
                    setOnNextAction {
                        // A null status counts as not verified. clickType is passed back unchanged
                        // so the view knows which click started the query.
                        bView?.getRealNameSatus(it != null && it.authStatus, clickType)
                    }
                }
    }

    /**
     * 绑定view
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        // Runs on CREATE, so the view is attached before any request method uses bView.
        attachView()
    }

    /**
     * 取消订阅、解绑view
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are cancelled while the view is still attached, and only then is it
        // detached.
        onUnsubscribe()
        detachView()
    }
}
