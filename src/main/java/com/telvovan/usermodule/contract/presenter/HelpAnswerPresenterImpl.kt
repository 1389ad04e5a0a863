/*
 * Fetches the help answers for one category id and passes the unwrapped data to the view's
 * getAnswerListSuccess, using the same service, transformer, data unwrap and subscription chain as
 * the help and feedback presenter.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IHelpAnswerContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * 帮助问题答案列表
 */
class HelpAnswerPresenterImpl(view: IHelpAnswerContract.IHelpAnswerView) : BasePresenter<IHelpAnswerContract.IHelpAnswerView>(view), IHelpAnswerContract.IHelpAnswerPresenter {

    /**
     * type goes unchanged to queryHelpAnswerList as the category id, with no check here for zero
     * or negative values.
     */
    override fun getAnswerListByType(type: Long) {
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).queryHelpAnswerList(type)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }

        observable.subscribeWithListener(context = bView.context) { setOnNextAction { t -> bView?.getAnswerListSuccess(t) } }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // onUnsubscribe runs before detachView, so subscriptions are handled while the view is
        // still attached.
        onUnsubscribe()
        detachView()
    }
}
