/*
 * Acts as the main screen's presenter: each query method creates a Retrofit service, ties the
 * request to the view through LifyCyclerTransformer, unwraps the response's data field and hands
 * the result to a view callback. bindView and unbindView run on the CREATE and DESTROY lifecycle
 * events, so the view is attached before any query and released at teardown. Results reach the
 * view only through onNext handlers.
 */
package com.telvovan.blackcard.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.blackcard.contract.IMainContract
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DataUtil
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.subscribeWithListener

class MainPresenterImpl(view: IMainContract.IMainView)
    : BasePresenter<IMainContract.IMainView>(view), IMainContract.IMainPreseter {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are dropped before the view is detached, so no request stays subscribed
        // once the view is gone.
        onUnsubscribe()
        detachView()
    }

    override fun queryNameMobile() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getSimplePersonInfo()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    // DataUtil.decryptPersonInfo is called on the record before the view receives
                    // that same object.
                    onNext {
                        DataUtil.decryptPersonInfo(it, bView?.context)
                        bView?.getNameMobile(it)
                    }
                }
    }

    override fun queryUesrId() {
        RetrofitUtils.createService(IMainModuleServerApi::class.java).queryUserId()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.getUserIdSuccess(it)
                    }
                }
    }

    override fun queryLastActivity() {
        RetrofitUtils.createService(IMainModuleServerApi::class.java).getPopUpWindow()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        bView?.queryLastActivitySuccess(it)
                    }
                }
    }


    override fun checkHasNesMsg() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getExistNew()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context) {
                    onNext {
                        // The notice flag is true only when noticeVO exists and its parsed
                        // createTime is later than the stored systemNoticeUpdateTime; for example,
                        // a parsed 1000 against a stored 900 gives true, while a null noticeVO
                        // gives false without parsing.
                        val notice = it.noticeVO != null && DateUtil.parseTime(it.noticeVO?.createTime) > SpfUtils.getInstance(bView?.context).systemNoticeUpdateTime
                        val msg = it.newMessage
                        // Uses the same rule as the notice flag, but checks cmsActivityVO against
                        // newActivityUpdateTime.
                        val activity = it.cmsActivityVO != null && DateUtil.parseTime(it.cmsActivityVO?.createTime) > SpfUtils.getInstance(bView?.context).newActivityUpdateTime
                        // The tip is requested when any one of the three flags is true; if all are
                        // false, false is passed.
                        bView?.isNeedShowNewMsgTip(notice || msg || activity)
                    }
                }
    }
}
