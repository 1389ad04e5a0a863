/*
 * Presenter for the user's "mine" screen. Each query method creates a Retrofit service, ties the
 * request to the view with LifyCyclerTransformer, unwraps the response's data field and passes it
 * to one view callback. getLoanToken also writes the returned token and uid to SpfUtils before it
 * notifies the view. bindView and unbindView are annotated to run on the CREATE and DESTROY
 * lifecycle events, so the view is attached on create and released on destroy.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.commonplugin.UserManagerKey
import com.telvovan.commonplugin.utils.SpfUtils
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IMineContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class MinePresenterImpl(view: IMineContract.IMineView) : BasePresenter<IMineContract.IMineView>(view), IMineContract.IMinePresenter {

    override fun queryUserMembership() {
        // A new service instance is created on every call and is not cached in the presenter.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryUserMembership()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = { vo ->
                        bView.getUserMemberhship(vo)
                    }
                }
    }

    override fun queryUngetGiftCount() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryCountUngetGift()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    // A null count from the server reaches the view as 0, so the view always gets
                    // a non-null Int.
                    onNextAction = { integer ->
                        bView.getUngetGiftCountSuccess(integer ?: 0)
                    }
                }
    }

    override fun getUserCardList() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryUserCardList()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = { list ->
                        bView?.getUserCardListSuccess(list)
                    }
                }
    }

    override fun getLoanToken() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
            .getLoanToken()
            .compose(LifyCyclerTransformer(bView))
            .map { it.data }
            .subscribeWithListener(bView.context,false) {
                // Both values are stored before getLoanTokenSuccess runs, so anything that
                // callback triggers can already read them from SpfUtils.
                onNextAction = { bean ->
                    SpfUtils.getInstance().put(UserManagerKey.authKey,bean.utoken)
                    SpfUtils.getInstance().put(UserManagerKey.creditLoanUidKey,bean.uid)
                    bView?.getLoanTokenSuccess(bean.uid)
                }
                onErrorAction = {
                    bView?.getLoanTokenFailed(it)
                }
            }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are cleared before the view is detached, so no pending request is left to
        // call back into a detached view.
        onUnsubscribe()
        detachView()
    }
}
