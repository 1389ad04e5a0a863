/*
 * Defines the view and presenter pair for the message-center screen. The presenter fetches a
 * summary and pushes four values into the view for each of three sections (system notices, trade
 * messages and featured activities): a hint, a time string, a count and a red-dot flag. When a
 * section is opened, the view reads that section's latest message time back from the presenter.
 */
package com.telvovan.msgcentermodule.contract;

import com.telvovan.libcore.base.IBaseView;

/**
 * 消息中心
 */

public interface IMessageCenterActContract{

    /**
     * MessageCenterActivity implements this view. There, an empty hint is replaced by a
     * placeholder text, a count of 0 hides the badge, and a negative count shows a bare dot.
     */
    interface IMessageCenterActView extends IBaseView {

        /******系统公告******/
        //显示系统公告提示信息
        void setupSystemNoticeHint(String systemNoticeHint);
        //显示系统公告时间
        void setupSystemNoticeTime(String tradeInfoTime);
        //显示系统公告消息条数
        void setupSystemNoticeCount(int count);
        //显示系统公告是否有未读消息红点
        void showSystemNoticeNewTip(boolean isShown);

        /******我的交易消息******/
        //显示我的交易消息提示信息
        void setupMyMessageHint(String activityHint);
        //显示我的交易消息时间
        void setupMyMessageTime(String tradeInfoTime);
        //显示我的交易消息消息条数
        void setupMyMessageCount(int count);
        //显示我的交易消息是否有未读消息红点
        void showBusinessMSgNewTip(boolean isShown);

        /******精选活动******/
        //显示精选活动提示信息
        void setupActivityHint(String activityHint);
        //显示精选活动时间
        void setupActivityTime(String tradeInfoTime);
        //显示精选活动消息条数
        void setupActivityCount(int count);
        //显示精选活动是否有未读消息红点
        void showActivityNewTip(boolean isShown);

    }

    /**
     * The three getLatest…Time values are read when a section is tapped and are passed on to the
     * detail list as its latest message time.
     */
    interface MessageCenterActPresenter {

        //消息总览
        void getMessageSummary();
        //获取系统公告最新时间
        long getLatestSystemNoticeTime();
        //获取交易信息最新时间
        long getLatestMyMessageTime();
        //获取精选活动最新时间
        long getLatestActivityTime();
        //是否已经登录
        boolean isLogin();
        //交易消息全部设置为已读
        void tradingMarkRead();

    }
}
