/*
 * Fetches privilege cards as one list and sends a recoverPrivilege request for a single card,
 * reporting each outcome to the view. reqDeledPrivilegeCase answers through reqDatas with a
 * success flag and either the list or null. recoverPrivilege sends only the card id and passes the
 * caller's list position back on success. Both calls go through LifyCyclerTransformer bound to the
 * current view. The view is attached and detached by the annotated CREATE and DESTROY hooks.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IDeledPrivilegeCaseContract
import com.telvovan.usermodule.model.PrivilegeHolderVO
import com.telvovan.usermodule.net.IUserModuleServerApi

class DeledPrivilegeCasePresenterImpl(view: IDeledPrivilegeCaseContract.DeledPrivilegeCaseView)
    : BasePresenter<IDeledPrivilegeCaseContract.DeledPrivilegeCaseView>(view), IDeledPrivilegeCaseContract.DeledPrivilegeCasePresenter{

    override fun reqDeledPrivilegeCase() {
        val bView = getBView()
        RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java)
                .queryPrivilegeCards(-1,1, Int.MAX_VALUE)
                .compose(LifyCyclerTransformer(getBView()))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<List<PrivilegeHolderVO>>(bView?.context){
                    override fun onNext(datas: List<PrivilegeHolderVO>) {
                        deliverPrivileges(datas)
                    }

                    fun deliverPrivileges(datas: List<PrivilegeHolderVO>){
                        getBView()?.reqDatas(true,datas)
                    }

                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        // Failure uses the same reqDatas callback with false and a null list, so
                        // the view's handler has to accept null there.
                        getBView()?.reqDatas(false,null)
                    }
                })

    }

    override fun recoverPrivilege(cardId: Long, position: Int) {
        RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java)
                .recoverPrivilege(cardId)
                .compose(LifyCyclerTransformer(getBView()))
                .subscribeWithListener(getBView().context){
                    // position is never sent to the server; it comes back unchanged so the view
                    // knows which item the recovered card belongs to.
                    onNextAction { getBView()?.recoverSuccess(position) }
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
