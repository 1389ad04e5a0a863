// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): holds the
// app's options and user, opens its chat screen (a plain activity) and keeps the session's
// messages; no agent answers.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static ConsultSource source;
    private static final List<String[]> messages = new ArrayList<>();
    private static Runnable messageListener;

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.options = options;
        return true;
    }

    /** False before init, as the SDK has no options to update then. */
    public static boolean updateOptions(YSFOptions options) {
        if (Unicorn.options == null || options == null) {
            return false;
        }
        Unicorn.options = options;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
        return true;
    }

    /** Ends the user's session: the user and the session's messages are dropped. */
    public static void logout() {
        userInfo = null;
        messages.clear();
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Unicorn.source = source;
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static ConsultSource getSource() {
        return source;
    }

    public static String getUserId() {
        return userInfo == null ? null : userInfo.userId;
    }

    /** The session's messages, oldest first: {text, link or null}. */
    public static List<String[]> getMessages() {
        return messages;
    }

    /** A message the user sent; link is what a tap on it opens (null: none). */
    public static void addMessage(String text, String link) {
        messages.add(new String[]{text, link});
        if (messageListener != null) {
            messageListener.run();
        }
    }

    public static void setMessageListener(Runnable listener) {
        messageListener = listener;
    }
}
