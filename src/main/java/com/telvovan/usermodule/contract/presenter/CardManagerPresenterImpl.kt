/*
 * Loads the user's card list for a card-management screen. queryUserCardList builds the server API
 * through RetrofitUtils, keeps only the response's data field and hands it to the view. The
 * presenter attaches to its view on the CREATE lifecycle event. On DESTROY it drops its
 * subscriptions and then detaches.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.ICardManagerContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class CardManagerPresenterImpl(view: ICardManagerContract.ICardManagerView) : BasePresenter<ICardManagerContract.ICardManagerView>(view), ICardManagerContract.ICardManagerPresenter {
    override fun queryUserCardList() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .queryUserCardList()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    // Only onNext is given here, so the view is called back only with a received
                    // list.
                    onNext {
                        bView.queryUserCardListSuccess(it)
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
