/*
 * Loads help categories from IUserModuleServerApi for the help and feedback screen and gives them
 * to the view. Each query creates a service through RetrofitUtils, composes LifyCyclerTransformer
 * with the view, keeps only the response's data field and subscribes with the view's context. View
 * attachment and detachment are bound to the CommonLifecycle CREATE and DESTROY annotations.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IHelpAndFeedbackContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * 帮助与反馈
 */
class HelpAndFeedbackPresenterImpl(view: IHelpAndFeedbackContract.IHelpAndFeedbackView) : BasePresenter<IHelpAndFeedbackContract.IHelpAndFeedbackView>(view), IHelpAndFeedbackContract.IHelpAndFeedbackPresenter {

    /**
     * Top-level and second-level queries both report through getTypeList, so the view gets either
     * list by the same callback and cannot tell them apart from it.
     */
    override fun querySecondTypeList(parentTypeId: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).querySecondHelpTypeList(parentTypeId)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }

        // The safe call on bView skips delivery when the view reference is null at the moment a
        // result arrives.
        observable.subscribeWithListener(context = bView.context) { setOnNextAction { t -> bView?.getTypeList(t) } }
    }

    override fun queryTypeList() {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).queryHelpTypeList()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }

        observable.subscribeWithListener(context = bView.context) { setOnNextAction { t -> bView?.getTypeList(t) } }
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
