/*
 * Defines the view and presenter pair for the paged message lists, with one load-more and one
 * refresh call per message kind. Each call takes a page number and the latest message time the
 * list screen was opened with. Load-more calls also receive the items already shown. The presenter
 * answers with getMsgListSuccess, whose isRefresh flag tells the view whether to replace or
 * append, or with getMsgListFailed.
 */
package com.telvovan.msgcentermodule.contract;

import com.telvovan.libcore.base.IBaseView;
import com.telvovan.msgcentermodule.model.MessageDetailListBean;

import java.util.List;

/**
 * 消息列表(系统公告/我的交易/精选活动)
 */

public interface IMessageDetailListContract {

    interface IMessageDetailListActView extends IBaseView {

        void getMsgListSuccess(Boolean isRefresh,List<MessageDetailListBean> detailsList);

        void getMsgListFailed();

    }

    interface MessageDetailListPresenter {

        //加载更多系统公告
        void loadSystemNoticeList(int page, long latestTime, List<MessageDetailListBean> details);
        //刷新系统公告
        void refreshSystemNoticeList(int page, long latestTime);
        //加载更多我的消息
        void loadMyMessageList(int page, long latestTime, List<MessageDetailListBean> details);
        //刷新我的消息
        void refreshMyMessageList(int page, long latestTime);
        //加载更多精选活动
        void loadActivityList(int page, long latestTime, List<MessageDetailListBean> details);
        //刷新精选活动
        void refreshActivityList(int page, long latestTime);
        //加载更多动态消息
        void loadTelvovanDynamicList(int page, long latestTime, List<MessageDetailListBean> details);
        //刷新动态消息
        void refreshTelvovanDynamicList(int page, long latestTime);
    }

}
