/*
 * Reuses ShareByWeixin unchanged, except that it passes that constructor the value 1.
 */
package com.telvovan.share.library.channel;

import android.content.Context;

/**
 * 以微信会话分享链接
 */
public class ShareByMiniProgram extends ShareByWeixin {

    public ShareByMiniProgram(Context context) {
        super(context, 1);
    }
}
