/*
 * Loads four kinds of message list (system notices, personal messages, activities and dynamic
 * posts) from IMsgModuleServerApi, turns each reply into MessageDetailListBean items and hands
 * them to the view through getMsgListSuccess, or calls getMsgListFailed on error. Each load method
 * picks the next page from how many items the view already holds, and each refresh method always
 * asks for page 1. Both routes go through one private fetch per list type and differ only in the
 * isRefresh flag passed to the view. The notice and activity fetches also save the first returned
 * item's time in SpfUtils. The view is attached on CREATE and detached on DESTROY through the
 * lifecycle annotations at the end.
 */
package com.telvovan.msgcentermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.CmsActivityVO
import com.telvovan.libcore.model.RecordResp
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.preferences.SpfUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.msgcentermodule.contract.IMessageDetailListContract
import com.telvovan.msgcentermodule.model.MessageDetailListBean
import com.telvovan.msgcentermodule.net.IMsgModuleServerApi

class MessageDetailListPresenterImpl(view: IMessageDetailListContract.IMessageDetailListActView)
    : BasePresenter<IMessageDetailListContract.IMessageDetailListActView>(view),
    IMessageDetailListContract.MessageDetailListPresenter {
    override fun loadSystemNoticeList(page: Int, latestMsgTime: Long, list: MutableList<MessageDetailListBean>?) {
        // A null list sends no request, so the view gets neither a success nor a failure callback.
        list?.let {
            // 分页获取
            val loadPage = list.size / 20 + 1
            // The next page comes from the loaded count with a page size of 20, which must match
            // the size sent in the fetch: 0 items gives page 1, 20 gives page 2, and 39 gives 39 /
            // 20 + 1 = 2.
            fetchSystemNoticeList(false, latestMsgTime, loadPage)
        }
    }

    override fun loadMyMessageList(page: Int, latestMsgTime: Long, list: MutableList<MessageDetailListBean>?) {
        // Follows the same null and page rule as loadSystemNoticeList.
        list?.let {
            // 分页获取
            val loadPage = list.size / 20 + 1
            fetchMyMessageList(false, latestMsgTime, loadPage)
        }
    }

    override fun loadActivityList(page: Int, latestMsgTime: Long, list: MutableList<MessageDetailListBean>?) {
        list?.let {
            val loadPage = it.size / 20 + 1
            // Integer division means a partly filled last page is asked for again. For example, 45
            // items gives page 3.
            fetchActivityList(false, latestMsgTime, loadPage)
        }
    }

    override fun loadTelvovanDynamicList(page: Int, latestMsgTime: Long, list: MutableList<MessageDetailListBean>?) {
        list?.let {
            val loadPage = it.size / 20 + 1
            // Goes through the same page arithmetic, though the dynamic request sends no page size
            // of its own.
            fetchTelvovanDynamicList(false, latestMsgTime, loadPage)
        }
    }

    override fun refreshSystemNoticeList(page: Int, latestMsgTime: Long) {
        // Refreshing ignores how many items are loaded and always starts at page 1, with isRefresh
        // set to true.
        fetchSystemNoticeList(true, latestMsgTime, 1)
    }

    override fun refreshMyMessageList(page: Int, latestMsgTime: Long) {
        fetchMyMessageList(true, latestMsgTime, 1)
    }

    override fun refreshActivityList(page: Int, latestMsgTime: Long) {
        fetchActivityList(true, latestMsgTime, 1)
    }

    override fun refreshTelvovanDynamicList(page: Int, latestMsgTime: Long) {
        fetchTelvovanDynamicList(true, latestMsgTime, 1)
    }

    private fun fetchSystemNoticeList(isRefresh: Boolean, latestMsgTime: Long, page: Int) {
        // Asks for a page of 20 notices. The response goes through LifyCyclerTransformer on the
        // view, and then only its data field is passed on.
        RetrofitUtils.createService(IMsgModuleServerApi::class.java)
                .getSystemNotice(page, 20)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    // Null data ends here without calling the view.
                    onNextAction = onNextAction@ { data ->
                        data ?: return@onNextAction
                        val beanList = data.map { bean ->
                            MessageDetailListBean(
                                    title = bean.noticeTitle,
                                    content = bean.content,
                                    createTime = bean.createTime
                            )
                        } as MutableList
                        bView?.getMsgListSuccess(isRefresh, beanList)

                        // 保存系统公告最近信息的更新时间
                        if (data.isNotEmpty()) {
                            // Saved only after the view is notified. An empty page leaves the
                            // stored notice time as it was. Only the first item's createTime is
                            // parsed and stored.
                            SpfUtils.getInstance(bView?.context).systemNoticeUpdateTime = DateUtil.parseTime(data[0].createTime)
                        }
                    }
                    onErrorAction = { _ ->
                        bView?.getMsgListFailed()
                    }
                }
    }

    private fun fetchMyMessageList(isRefresh: Boolean, latestMsgTime: Long, page: Int) {
        RetrofitUtils.createService(IMsgModuleServerApi::class.java)
                .getMyMessage(page, 20)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    // The data is used without a null check.
                    onNextAction = { t: List<RecordResp>? ->
                        val beanList = mutableListOf<MessageDetailListBean>()
                        for (value in t!!) {
                            // Personal messages also carry noticeType as messageType, and no
                            // update time is saved for this list.
                            beanList.add(MessageDetailListBean(
                                    title = value.title,
                                    content = value.msg,
                                    createTime = value.createTime,
                                    messageType = value.noticeType
                            ))
                        }
                        bView?.getMsgListSuccess(isRefresh, beanList)
                    }
                    onErrorAction = { _ -> bView?.getMsgListFailed() }
                }
    }

    private fun fetchActivityList(isRefresh: Boolean, latestMsgTime: Long, page: Int) {
        RetrofitUtils.createService(IMsgModuleServerApi::class.java)
                .getActivityList(page, 20)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    onNextAction = { data: List<CmsActivityVO>? ->
                        data?.let {
                            // Activity items have no content. They carry the picture and detail
                            // URLs instead.
                            val beanList = data.map { bean ->
                                MessageDetailListBean(
                                        title = bean.activityTitle,
                                        createTime = bean.createTime,
                                        pictureUrl = bean.activityPic,
                                        detailUrl = bean.activityUrl
                                )
                            } as MutableList
                            bView?.getMsgListSuccess(isRefresh, beanList)

                            // 保存新活动最近信息的更新时间
                            if (data.isNotEmpty()) {
                                // Like the notice time, this is taken from the first item and
                                // skipped on an empty page.
                                SpfUtils.getInstance(bView?.context).newActivityUpdateTime = DateUtil.parseTime(data[0].createTime)
                            }
                        }
                    }
                    onErrorAction = { _ -> bView?.getMsgListFailed() }
                }
    }

    private fun fetchTelvovanDynamicList(isRefresh: Boolean, latestMsgTime: Long, page: Int) {
        // This request is keyed by the stored user uid and the page, with no page size.
        RetrofitUtils.createService(IMsgModuleServerApi::class.java)
                .getTelvovanDynamic(SpfUtils.getInstance(bView?.context).userUid, page)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context) {
                    // The server already returns MessageDetailListBean items, so they are passed
                    // on without mapping.
                    onNextAction = { list: List<MessageDetailListBean>? ->
                        if (list != null) {
                            // A null list skips the view update, but the update time below is
                            // still saved.
                            bView?.getMsgListSuccess(isRefresh, list)
                        }

                        SpfUtils.getInstance(bView?.context).setDynamicUpdateTime(latestMsgTime)
                    }
                    onErrorAction = { _ -> bView?.getMsgListFailed() }
                }
    }

    /**
     * Runs on CREATE, so the view is attached before any load or refresh is expected.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are dropped first, while the view is still attached, and then the view is
        // detached.
        onUnsubscribe()
        detachView()
    }

}
