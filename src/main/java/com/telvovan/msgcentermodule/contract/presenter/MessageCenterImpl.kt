/*
 * Presenter for the message center screen. It loads a summary of system notices, personal messages
 * and activities, pushes their titles, times and new-item tips into the view, and marks business
 * messages read. Network calls go through RetrofitUtils and are bound to the view's lifecycle by
 * LifyCyclerTransformer. Each response is unwrapped to its data field before subscribeWithListener
 * delivers it. View attachment follows the lifecycle annotations: the view is attached on CREATE,
 * then unsubscribed and detached on DESTROY.
 */
package com.telvovan.msgcentermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.ShowNewMsgTipEvent
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.msgcentermodule.contract.IMessageCenterActContract
import com.telvovan.msgcentermodule.net.IMsgModuleServerApi

class MessageCenterImpl(view: IMessageCenterActContract.IMessageCenterActView) :
        BasePresenter<IMessageCenterActContract.IMessageCenterActView>(view),
        IMessageCenterActContract.MessageCenterActPresenter {

    /**
     * These latest-time getters always return 0.
     */
    override fun getLatestSystemNoticeTime(): Long = 0
    override fun getLatestMyMessageTime(): Long = 0
    override fun getLatestActivityTime(): Long = 0

    /**
     * 标记业务消息已读
     */
    override fun tradingMarkRead() {
        // The request is keyed by the stored user uid, and only a successful response hides the
        // business tip.
        val observable = RetrofitUtils.createService(IMsgModuleServerApi::class.java).tradingMarkRead(SpfUtils.getInstance(getBView()?.context).userUid)
                .compose(LifyCyclerTransformer(getBView()))
                .map { it.data }
        subscribeWithListener(observable, getBView().context) {
                onNextAction {
                    getBView()?.showBusinessMSgNewTip(false)
                }
        }
    }

    override fun getMessageSummary() {
        val observable = RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .existNew
                .compose(LifyCyclerTransformer(getBView()))
                .map { it.data }
        subscribeWithListener(observable, getBView().context) {
            onNextAction { vo ->
                getBView()?.setupSystemNoticeHint("")
                var showSysTip = false
                if (vo.noticeVO != null) {
                    getBView()?.setupSystemNoticeHint(vo.noticeVO?.noticeTitle)
                    getBView()?.setupSystemNoticeTime(DateUtil.formatTime(vo.noticeVO?.createTime,
                            12))
                    val systemNoticeUpdateTime = DateUtil.parseTime(vo.noticeVO?.createTime)
                    val sp = SpfUtils.getInstance(getBView()?.context)
                    // The tip shows only when the notice is strictly newer than the stored time.
                    // For example, a stored 1000 and a parsed 1500 give true, while equal times
                    // give false.
                    showSysTip = systemNoticeUpdateTime > sp.systemNoticeUpdateTime
                    getBView()?.showSystemNoticeNewTip(showSysTip)
                }
                getBView()?.setupMyMessageHint("")
                if (vo.recordResp != null) {
                    getBView()?.setupMyMessageHint(vo.recordResp?.msg)
                    getBView()?.setupMyMessageTime(DateUtil.formatTime(vo.recordResp?.createTime,
                            12))
                }
                getBView()?.showBusinessMSgNewTip(vo.newMessage)
                getBView()?.setupActivityHint("")
                var showActivityTip = false
                if (vo.cmsActivityVO != null) {
                    getBView()?.setupActivityHint(vo.cmsActivityVO?.activityTitle)
                    getBView()?.setupActivityTime(DateUtil.formatTime(vo.cmsActivityVO?.createTime,
                            12))
                    val activityUpdateTime = DateUtil.parseTime(vo.cmsActivityVO?.createTime)
                    val mSp = SpfUtils.getInstance(getBView()?.context)
                    showActivityTip = activityUpdateTime > mSp.newActivityUpdateTime
                    getBView()?.showActivityNewTip(showActivityTip)
                }
                // The combined flag is true if any section is new. Sections absent from the
                // response count as not new, since their flags stay false.
                RxBus.getDefault().post(ShowNewMsgTipEvent(showSysTip || vo.newMessage ||
                        showActivityTip))
            }
        }
    }

    override fun isLogin(): Boolean {
        // The !! makes this throw if SpfUtils returns null.
        return SpfUtils.getInstance(this.getBView()?.context)!!.isLoggedIn
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are released before the view is detached.
        onUnsubscribe()
        detachView()
    }
}
