/*
 * Holds the message summary response as one InfoBean per message category, each carrying the
 * latest message time, the newest text, a creation time string and a message count.
 */
package com.telvovan.msgcentermodule.model;

import com.telvovan.libcore.net.base.BaseBean;

/**
 * 消息总览
 */

public class MessageSummaryBean extends BaseBean {

    public InfoBean news;
    public InfoBean user;
    public InfoBean system;
    public InfoBean activity;

    // 子实体类
    public static class InfoBean {

        public long latestMsgTime;
        public String newest;
        public String createdTime;
        public int count;

    }

}
