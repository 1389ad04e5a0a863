// Stand-in for the Getui push SDK (not served): a notification message the SDK shows itself.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId) {
        super(appid, taskId, messageId, pkgName, clientId);
    }
}
