/*
 * Base of every share channel. It holds the Context that subclasses use to start activities and
 * reach system services. It gives them textOf to build the message text and startIntent to launch
 * an intent and report the outcome to the listener.
 */
package com.telvovan.share.library.channel;

import android.content.Context;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 一个分享渠道
 */
public abstract class ShareBase {
    protected Context mContext;

    public ShareBase(Context context) {
        this.mContext = context;
    }

    public abstract void share(ShareEntity entity, OnShareListener listener);

    /** Text of the entity: its content, then its link. */
    protected static String textOf(ShareEntity entity) {
        String content = entity.getContent() == null ? "" : entity.getContent();
        String url = entity.getUrl() == null ? "" : entity.getUrl();
        // A null part counts as empty: content "Hi" with link "u" gives "Hi u", only a link gives
        // "u", and neither gives "".
        return content.isEmpty() ? url : url.isEmpty() ? content : content + " " + url;
    }

    /** Starts the intent; status 1 when some app takes it, 2 when none does. */
    protected void startIntent(android.content.Intent intent, int channel, OnShareListener listener) {
        int status = 2;
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            if (!(mContext instanceof android.app.Activity)) {
                // Starting an activity from a non-Activity context without this flag throws, so
                // application or service contexts get a new task.
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            status = 1;
        }
        if (listener != null) {
            listener.onShare(channel, status);
        }
    }
}
