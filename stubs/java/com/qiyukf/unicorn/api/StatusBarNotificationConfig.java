// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the screen a
// new-message notification opens.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
}
