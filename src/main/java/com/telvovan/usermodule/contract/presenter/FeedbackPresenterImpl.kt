/*
 * Sends user feedback text to the user module server and tells the view when the request emits.
 * submitFeedbackContent ties the request to the view through LifyCyclerTransformer. bindView and
 * unbindView attach and detach the view on the CREATE and DESTROY lifecycle events.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IFeedbackContract
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * Description:对意见反馈做请求
 */
class FeedbackPresenterImpl(view: IFeedbackContract.IFeedbackView) : BasePresenter<IFeedbackContract.IFeedbackView>(view), IFeedbackContract.IFeedbackPresenter {

    /**
     * content is passed to feedBack as is. No empty or length check happens here, so an empty
     * string is still submitted.
     */
    override fun submitFeedbackContent(content: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .feedBack(content)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context) {
                    // The response body is not unwrapped, so any emitted value counts as a
                    // successful submission.
                    onNext {
                        bView?.submitSuccess()
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Mirrors bindView. onUnsubscribe runs before detachView, while the view is still attached.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
