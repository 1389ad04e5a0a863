package com.telvovan.msgcentermodule.ui;

import android.app.Activity;
import android.content.Intent;

import com.telvovan.msgcentermodule.ui.activity.MessageDetailListActivity;

/**
 * 页面跳转类
 */

public class ActivityManager {

    /**
     * 进入消息详情列表
     * @param context 发起跳转的页面
     * @param type 1:系统公告 2:我的交易 3:精选活动
     * @param latestMsgTime 最新时间
     */
    public static void startMessageDetailList(Activity context, int type, long latestMsgTime){
        Intent intent = new Intent(context, MessageDetailListActivity.class);
        intent.putExtra("input_activity_type",type);
        intent.putExtra("input_latest_msg_time",latestMsgTime);
        // Request code 0. The center reloads its summary in onActivityResult whatever the code, so
        // counts update when the user comes back.
        context.startActivityForResult(intent,0);
    }

}
