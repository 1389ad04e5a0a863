/*
 * Presenter for a list of privilege cards. Each request builds a service through RetrofitUtils,
 * ties the call to the view's lifecycle with LifyCyclerTransformer and reports the result back
 * through bView. Loading, deleting, pinning and link lookup are separate calls, except that
 * pinning reloads the full list once it succeeds. The view is attached on CREATE and detached on
 * DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IPrivilegeCaseContract
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.net.IUserModuleServerApi

class PrivilegeCasePresenterImpl(view: IPrivilegeCaseContract.PrivilegeCaseView) : BasePresenter<IPrivilegeCaseContract.PrivilegeCaseView>(view), IPrivilegeCaseContract.PrivilegeCasePresenter {
    /**
     * Fetches a real-time URL for privilegeCode. The mapped data may be null or empty, and both
     * cases reach the view as an empty string together with the requested code.
     */
    override fun reqLinkUrl(privilegeCode: String) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getRealTimeUrl(privilegeCode)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.getLinkUrlSuccess(linkUrl = if (it.isNullOrEmpty()) "" else it!!, privilegeCode = privilegeCode)
                    }
                }
    }

    override fun reqPrivilegeCase() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .queryPrivilegeCards(0, 1, Int.MAX_VALUE)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }.subscribe(object : BaseProgressSubscriber<List<PrivilegeHolderVO>>(bView?.context) {
                    // On success the loaded list goes to the view with a true flag.
                    override fun onNext(t: List<PrivilegeHolderVO>) {
                        bView?.reqDatas(true, t)
                    }

                    // The base error handling runs first. The view then receives false with a null
                    // list, so reqDatas must accept null.
                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.reqDatas(false, null)
                    }
                })
    }

    /**
     * The position is never sent to the server and is only echoed back on success. For example,
     * deleting card 42 shown at position 3 calls delSuccess(3).
     */
    override fun delPrivilege(cardId: Long, position: Int) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .delPrivilege(cardId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        bView?.delSuccess(position)
                    }
                }
    }

    /**
     * Flips the pinned state of the card on the server. Success then reloads the whole list
     * instead of updating a single item.
     */
    override fun topOrNotPrivilege(cardId: Long) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).flipTopPrivilege(cardId)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    onNextAction = {
                        reqPrivilegeCase()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // On DESTROY, onUnsubscribe is called before detachView.
        onUnsubscribe()
        detachView()
    }
}
