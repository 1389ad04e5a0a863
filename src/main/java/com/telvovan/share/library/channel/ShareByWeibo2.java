/*
 * Hands the share to one fixed app package via ShareByAppPackage, with channel code 4 and a
 * dedicated not-installed tip.
 */
package com.telvovan.share.library.channel;

import android.content.Context;

import com.telvovan.share.library.R;

/**
 * 分享到新浪微博
 */
public class ShareByWeibo2 extends ShareByAppPackage {

    public ShareByWeibo2(Context context) {
        super(context, "com.sina.weibo", 4, R.string.share_no_weibo_client);
    }
}
