/*
 * Opens an SMS composer with no recipient and the combined text as the message, and reports
 * channel code 32.
 */
package com.telvovan.share.library.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 短信分享
 */
public class ShareBySms extends ShareBase {

    public ShareBySms(Context context) {
        super(context);
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // sms_body is the extra that SMS apps read the prefilled message from.
        intent.putExtra("sms_body", textOf(entity));
        startIntent(intent, 32, listener);
    }
}
