/*
 * Opens a mail composer with the title as subject and the combined text as body, and reports
 * channel code 64.
 */
package com.telvovan.share.library.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 邮件分享
 */
public class ShareByEmail extends ShareBase {

    public ShareByEmail(Context context) {
        super(context);
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        // The bare mailto: scheme limits the match to mail apps and leaves the recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, textOf(entity));
        startIntent(intent, 64, listener);
    }
}
