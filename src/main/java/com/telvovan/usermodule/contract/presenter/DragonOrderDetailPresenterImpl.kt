/*
 * Issues three independent requests for the order detail view: a URL lookup for the Index event
 * code, one order by id, and a cancel by id. Each method creates a service, binds the call to the
 * view with LifyCyclerTransformer and subscribes through subscribeWithListener. Only the success
 * value goes to the matching view callback. The methods share no state apart from the presenter's
 * view, which the annotated CREATE and DESTROY hooks attach and detach.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DragonV2EventCode
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IDragonOrderDetailContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class DragonOrderDetailPresenterImpl(view: IDragonOrderDetailContract.IDragonOrderDetailView)
    : BasePresenter<IDragonOrderDetailContract.IDragonOrderDetailView>(view), IDragonOrderDetailContract.IDragonOrderDetailPresenter {

    override fun getDragonUrl() {
        RetrofitUtils.createService<ILibcoreModuleServerApi>(ILibcoreModuleServerApi::class.java)
                .queryDagonV2Url(DragonV2EventCode.Index.eventCode, null)
                .compose(LifyCyclerTransformer(getBView()))
                .map { it.data }
                .subscribeWithListener(getBView().context){
                    // A null URL in the response becomes an empty string, so gotoDragonUrl always
                    // receives a non-null argument.
                    onNextAction { getBView()?.gotoDragonUrl(it ?: "") }
                }

    }

    override fun getOrderDetail(orderId: Long) {
        RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java)
                .getDragonOrderDetail(orderId)
                .compose(LifyCyclerTransformer(getBView()))
                .map { it.data }
                .subscribeWithListener(getBView().context){
                    // The unwrapped order data goes to the view as is, without the empty-string
                    // fallback used for the URL.
                    onNextAction { getBView()?.getOrderDetailSuccess(it) }
                }
    }

    override fun cancelOrder(orderId: Long) {
        RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java)
                .cancelDragonOrder(orderId)
                .compose(LifyCyclerTransformer(getBView()))
                .subscribeWithListener(getBView().context){
                    // The cancel response is neither mapped nor inspected. Reaching onNextAction
                    // counts as success, and the view gets no data.
                    onNextAction { getBView()?.cancelOrderSuccess() }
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
