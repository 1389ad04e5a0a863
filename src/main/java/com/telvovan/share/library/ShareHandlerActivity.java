/*
 * Carries out one share on the channel read by ShareBaseActivity. It accepts only a Parcelable
 * ShareEntity, creates the matching channel object from its bit, and hands it the entity with this
 * activity as the OnShareListener. The channel reports back through onShare, which returns the
 * channel and status to the caller. If the user comes back here without a callback, the second
 * onResume ends the screen with status 4.
 */
package com.telvovan.share.library;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import com.tencent.tauth.Tencent;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.channel.OpenWithBrowser;
import com.telvovan.share.library.channel.ShareByCopy;
import com.telvovan.share.library.channel.ShareByEmail;
import com.telvovan.share.library.channel.ShareByMiniProgram;
import com.telvovan.share.library.channel.ShareByQQ;
import com.telvovan.share.library.channel.ShareByQZone;
import com.telvovan.share.library.channel.ShareBySms;
import com.telvovan.share.library.channel.ShareBySystem;
import com.telvovan.share.library.channel.ShareByWeibo2;
import com.telvovan.share.library.channel.ShareByWeixin;
import com.telvovan.share.library.interfaces.OnShareListener;

/**
 * 分享处理类
 * 
 */
public class ShareHandlerActivity extends ShareBaseActivity implements
        OnShareListener {

    protected ShareEntity shareEntity;
    protected ShareByWeibo2 weiboShare;
    protected ShareByWeixin weixinShare;
    protected ShareByMiniProgram miniProgramShare;
    /**
     * Decides what onResume does. It is saved and restored across recreation, so a recreated
     * screen treats its next resume as a return rather than as a first start.
     */
    protected boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, which has to come before any content is attached to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 只允许传递ShareEntity
        Parcelable entity = null;
        try {
            entity = getIntent().getParcelableExtra("extra_share_data");
        } catch (Exception e) {
        }
        // Extras that are missing, that fail to read, or that are of another Parcelable type all
        // end the screen with no result.
        if (entity == null || !(entity instanceof ShareEntity)) {
            finish();
            return;
        }
        shareEntity = (ShareEntity) entity;
        // The share is started only on a fresh create. After recreation the share is already in
        // progress, so starting it again would run it twice.
        if (savedInstanceState == null) {
            if (weixinShare != null) {
                weixinShare.unregister();
                weixinShare = null;
            }
            if (miniProgramShare != null) {
                miniProgramShare.unregister();
                miniProgramShare = null;
            }
            switch (channel) {
                case 1:
                    weixinShare = new ShareByWeixin(this,
                            1);
                    // register() is called before share() for the two weixinShare channels and for
                    // bit 512. onDestroy undoes these registrations.
                    weixinShare.register();
                    weixinShare.share(shareEntity, this);
                    break;
                case 2:
                    weixinShare = new ShareByWeixin(this,
                            2);
                    weixinShare.register();
                    weixinShare.share(shareEntity, this);
                    break;
                case 32:
                    ShareBySms sms = new ShareBySms(this);
                    sms.share(shareEntity, this);
                    break;
                case 64:
                    ShareByEmail email = new ShareByEmail(this);
                    email.share(shareEntity, this);
                    break;
                case 4:
                    weiboShare = new ShareByWeibo2(this);
                    weiboShare.share(shareEntity, this);
                    break;
                // 分享到QQ
                case 8:
                    ShareByQQ qq = new ShareByQQ(this);
                    qq.share(shareEntity, this);
                    break;
                case 16:
                    ShareByQZone qZone = new ShareByQZone(this);
                    qZone.share(shareEntity, this);
                    break;
                case 128:
                    ShareByCopy copy = new ShareByCopy(this);
                    copy.share(shareEntity, this);
                    break;
                case 1024:
                    ShareBySystem system = new ShareBySystem(this);
                    system.share(shareEntity, this);
                    break;
                case 256:
                    OpenWithBrowser browser = new OpenWithBrowser(this);
                    browser.share(shareEntity, this);
                    break;
                case 512:
                    miniProgramShare = new ShareByMiniProgram(this);
                    miniProgramShare.register();
                    miniProgramShare.share(shareEntity, this);
                    break;
                // A bit with no handler case ends the screen at once with status 4 and the
                // unchanged channel value.
                default:
                    finishWithResult(channel,
                            4);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstResume", isFirstResume);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isFirstResume = savedInstanceState.getBoolean("isFirstResume", isFirstResume);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and only clears the flag. Any later resume ends with
        // status 4. For example: onCreate, then onResume (flag true becomes false), the external
        // app opens, the user returns, and onResume now calls finishWithResult(channel, 4).
        if (!isFirstResume) {
            finishWithResult(channel, 4);
        } else {
            isFirstResume = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under these two request codes go to Tencent.onActivityResultData with a null
        // listener. Other codes are ignored here.
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public void onShare(int channel, int status) {
        finishWithResult(channel, status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the channel objects that were registered in onCreate are kept in fields, so only
        // those need releasing here.
        if (weixinShare != null) {
            weixinShare.unregister();
        }
        if (miniProgramShare != null) {
            miniProgramShare.unregister();
        }
    }

}
