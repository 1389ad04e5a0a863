/*
 * Loads privilege groups for a privilege view. getPrivileges calls the black module API, ties the
 * request to the view's lifecycle and unwraps the response data. It then passes the view one
 * MulConfigVOBean for each non-empty inner list. bindView and unbindView run on the CREATE and
 * DESTROY lifecycle events.
 */
package com.telvovan.blackmodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.blackmodule.contract.IPrivilegeContract
import com.telvovan.blackmodule.model.MobileConfigVO
import com.telvovan.blackmodule.model.MulConfigVOBean
import com.telvovan.blackmodule.net.IBlackModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

class PrivilegesPresenterImpl(iPrivilegeView: IPrivilegeContract.IPrivilegeView) :
        BasePresenter<IPrivilegeContract.IPrivilegeView>(iPrivilegeView),
        IPrivilegeContract.IPrivilegePresenterImpl {
    override fun getPrivileges() {
        subscribeWithListener(RetrofitUtils.createService(IBlackModuleServerApi::class.java).getPrivileges()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data },
                bView.context){
            setOnNextAction { lists: List<List<MobileConfigVO>>? ->
                val result = arrayListOf<MulConfigVOBean>()
                // A null response gives an empty result, and empty inner lists are skipped, so
                // [[a,b],[],[c]] becomes two beans.
                lists?.forEach{list ->
                    if (list.isNotEmpty()) {
                        result.add(MulConfigVOBean(list))
                    }
                }
                bView?.getPrivilegesSuccess(result)
            }
        }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are cancelled before the view is detached.
        onUnsubscribe()
        detachView()
    }
}
