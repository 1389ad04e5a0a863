/*
 * Backs the card-replacement screen: it fetches the card configuration and the priority delivery
 * address, and submits a replacement request for a chosen card and address id. Each request builds
 * a Retrofit service and binds the call to the view with LifyCyclerTransformer. It then unwraps
 * the response's data field and passes it to one view callback. The view is attached on the CREATE
 * lifecycle event. On DESTROY, subscriptions are released before the view is detached.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DeliveryAddressResBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IApplyCardReplacementContract
import com.telvovan.usermodule.model.CardConfigResBean
import com.telvovan.usermodule.model.ReplaceCardResBean
import com.telvovan.usermodule.net.IUserModuleServerApi

class ApplyCardReplactmentPresentImpl(view: IApplyCardReplacementContract.IApplyCardReplacementView) :
        BasePresenter<IApplyCardReplacementContract.IApplyCardReplacementView>(view), IApplyCardReplacementContract.IApplyCardReplacementPresenter {


    override fun queryCardConfig() {
        // The transformer is composed before map because it is typed on the wrapper bean; after
        // map the stream carries only the data payload.
        val observable = RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .queryCardConfig()
                .compose(LifyCyclerTransformer<CardConfigResBean>(bView))
                .map { it.data }
        observable.subscribeWithListener(bView.context) {
            // Only onNextAction is set, so no error callback of this screen's own is registered;
            // the safe call on bView skips delivery when no view is held.
            onNextAction = {
                bView?.getCardConfigSuccess(it)
            }
        }
    }

    override fun getPriorityAddress() {
        val observable = RetrofitUtils
                .createService(ILibcoreModuleServerApi::class.java)
                .reqPriorityReceAddresss()
                .compose(LifyCyclerTransformer<DeliveryAddressResBean>(bView))
                .map { it.data }
        observable.subscribeWithListener(bView.context) {
            onNextAction = {
                bView?.getPriorityAddressSuccess(it)
            }
        }
    }

    /**
     * Both ids go to the API unchanged, and the unwrapped ReplaceCardResBean data is handed to
     * gotoPayForApply.
     */
    override fun applyCardReplacement(cardId: Int, addressId: Int) {
        val observable = RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .applyCardReplacement(cardId, addressId)
                .compose(LifyCyclerTransformer<ReplaceCardResBean>(bView))
                .map { it.data }
        observable.subscribeWithListener(bView.context) {
            onNextAction = {
                bView?.gotoPayForApply(it)
            }
        }
    }


    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() = attachView()

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are dropped first so that no request still in flight reaches the view
        // after it is detached.
        onUnsubscribe()
        detachView()
    }
}
