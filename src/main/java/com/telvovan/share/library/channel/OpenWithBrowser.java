/*
 * Opens the entity's link with whatever app handles a view intent for it, and reports channel code
 * 256.
 */
package com.telvovan.share.library.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 在浏览器中打开链接
 */
public class OpenWithBrowser extends ShareBase {

    public OpenWithBrowser(Context context) {
        super(context);
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        // A null or empty link reports status 2 at once and starts nothing.
        if (entity.getUrl() == null || entity.getUrl().isEmpty()) {
            if (listener != null) {
                listener.onShare(256, 2);
            }
            return;
        }
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getUrl())), 256, listener);
    }
}
