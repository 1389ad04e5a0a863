/*
 * Targets one fixed app package through ShareByAppPackage, reporting channel code 8 and showing
 * its own not-installed tip.
 */
package com.telvovan.share.library.channel;

import android.content.Context;

import com.telvovan.share.library.R;

/**
 * 分享到QQ好友
 */
public class ShareByQQ extends ShareByAppPackage {

    public ShareByQQ(Context context) {
        super(context, "com.tencent.mobileqq", 8, R.string.share_no_qq_client);
    }
}
