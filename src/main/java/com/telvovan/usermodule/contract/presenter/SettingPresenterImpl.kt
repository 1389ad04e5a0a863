/*
 * Backs a settings screen by reading the user's real-name status and logging the user out.
 * queryPersonInfo goes through the libcore service and passes the result to
 * DataUtil.adjustRealName before the view sees it. logout goes through the user module service
 * with a BaseProgressSubscriber. bindView on CREATE and unbindView on DESTROY bound the time these
 * requests can reach the view.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DataUtil
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ISettingContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class SettingPresenterImpl(view: ISettingContract.ISettingView) : BasePresenter<ISettingContract.ISettingView>(view), ISettingContract.ISettingPresenter {


    override fun queryPersonInfo() {
        // The response is unwrapped to its data field, and bView!!.context throws if no view is
        // set when this runs.
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryRealNameStatus()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView!!.context){
                    onNextAction {
                        // This runs before the view callback, so the view gets the object only
                        // after adjustRealName has been given it.
                        DataUtil.adjustRealName(it, bView?.context)
                        bView?.queryPersonInfoSuccess(it)
                    }
                }
    }

    /**
     * The client logs out locally whether the server call succeeds or fails, because onNext and
     * wrong both call bView?.logout(), the failure path only after super.wrong.
     */
    override fun logout() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .logout("android")
                .compose(LifyCyclerTransformer(bView))
                .subscribe(object : BaseProgressSubscriber<BaseBean>(bView?.context) {
                    override fun onNext(t: BaseBean) {
                        bView?.logout()
                    }

                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.logout()
                    }
                })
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
