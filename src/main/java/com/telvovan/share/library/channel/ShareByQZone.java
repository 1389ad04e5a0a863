/*
 * Targets one fixed app package through ShareByAppPackage, reporting channel code 16 and its own
 * not-installed tip.
 */
package com.telvovan.share.library.channel;

import android.content.Context;

import com.telvovan.share.library.R;

/**
 * 分享到QQ空间
 */
public class ShareByQZone extends ShareByAppPackage {

    public ShareByQZone(Context context) {
        super(context, "com.qzone", 16, R.string.share_no_qzone_client);
    }
}
