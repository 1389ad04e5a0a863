/*
 * Builds the list of share targets that this transparent share-dialog screen shows, using the
 * layout it supplies to the share base class. The inherited channel value is a bit set: for each
 * bit that is set and that isShowChannel also allows, one ChannelEntity is appended to the
 * inherited channelEntities list. The entity gets the bit's value as its id, plus an icon and a
 * label resource.
 */
package com.telvovan.blackcard.ui.activity;

import com.telvovan.blackcard.R;
import com.telvovan.libcore.base.BaseShareActivity;
import com.telvovan.share.library.bean.ChannelEntity;

import java.util.ArrayList;

/**
 * <p>
 * 透明界面（弹出分享对话框）
 */
public class CustomShareDialogActivity extends BaseShareActivity {

    @Override
    public int getLayoutId() {
        // Layout resource that the base class inflates for the dialog-style screen.
        return R.layout.activity_share_img_dialog;
    }

    @Override
    public void initChannelData() {
        // A new list is made on every call, so a repeat call rebuilds the entries rather than
        // adding duplicates.
        channelEntities = new ArrayList<>();
        // Entries are appended in the order 1, 2, 8, 16, 4, 128, 32, 256, not in ascending bit
        // order. For example, channel = 3 with both channels shown gives two entries, with ids 1
        // then 2. Channel 0 gives an empty list.
        if ((channel & 1) > 0
                && isShowChannel(1)) {
            ChannelEntity entity = new ChannelEntity(1, R.drawable.share_wechat,
                    getString(R.string.share_channel_weixin_friend));
            channelEntities.add(entity);
        }
        if ((channel & 2) > 0
                && isShowChannel(2)) {
            ChannelEntity entity = new ChannelEntity(2, R.drawable.share_wxcircle,
                    getString(R.string.share_channel_weixin_circle));
            channelEntities.add(entity);
        }
        if ((channel & 8) > 0
                && isShowChannel(8)) {
            ChannelEntity entity = new ChannelEntity(8, R.drawable.share_qq,
                    getString(R.string.share_channel_qq));
            channelEntities.add(entity);
        }
        if ((channel & 16) > 0
                && isShowChannel(16)) {
            ChannelEntity entity = new ChannelEntity(16, R.drawable.share_qzone,
                    getString(R.string.share_channel_qzone));
            channelEntities.add(entity);
        }
        if ((channel & 4) > 0
                && isShowChannel(4)) {
            ChannelEntity entity = new ChannelEntity(4, R.drawable.share_weibo,
                    getString(R.string.share_channel_weibo));
            channelEntities.add(entity);
        }
        if ((channel & 128) > 0
                && isShowChannel(128)) {
            ChannelEntity entity = new ChannelEntity(128, R.drawable.share_copy,
                    getString(R.string.share_channel_copy));
            channelEntities.add(entity);
        }

        if ((channel & 32) > 0
                && isShowChannel(32)) {
            ChannelEntity entity = new ChannelEntity(32, R.drawable.share_sms,
                    getString(R.string.share_channel_sms));
            channelEntities.add(entity);
        }

        if ((channel & 256) > 0
                && isShowChannel(256)) {
            ChannelEntity entity = new ChannelEntity(256, R.drawable.share_browser,
                    getString(R.string.share_channel_browser));
            channelEntities.add(entity);
        }
    }

}
