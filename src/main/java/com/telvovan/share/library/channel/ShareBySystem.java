/*
 * Offers the title and combined text to every app that accepts plain-text sends, through the
 * system chooser titled with the share title, and reports channel code 1024.
 */
package com.telvovan.share.library.channel;

import android.content.Context;
import android.content.Intent;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 系统分享面板
 */
public class ShareBySystem extends ShareBase {

    public ShareBySystem(Context context) {
        super(context);
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, textOf(entity));
        // Status 1 here means only that the chooser opened, not that any app completed the share.
        startIntent(Intent.createChooser(send, entity.getTitle()), 1024, listener);
    }
}
