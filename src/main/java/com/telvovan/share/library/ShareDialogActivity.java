/*
 * Shows a grid dialog, pinned to the bottom of the screen, from which the user picks a share
 * channel. onCreate takes the payload from the intent: either one ShareEntity used for every
 * channel, or a SparseArray of entities keyed by channel bit. It builds two channel lists,
 * filtered by the requested bit mask and by which payloads exist, and binds each list to a
 * GridView through AppGridAdapter. A tap starts ShareUtil.startShare with request code 20112, and
 * the result under that code is passed on to this screen's caller. Tracker events are sent only
 * when the Tracker class loads.
 */
package com.telvovan.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.lib.tracker.Tracker;
import com.telvovan.share.library.bean.ChannelEntity;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.util.ShareUtil;
import com.telvovan.share.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示ShareDialog
 * 
 */
public class ShareDialogActivity extends ShareBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Set once by the static block, which tries to load Tracker by name. Every Tracker call below
     * is guarded by this flag, so those calls are skipped when the class is absent at runtime.
     */
    private static final boolean SUPPORT_TRACKER;

    static {
        boolean checked = false;
        try {
            Class.forName("com.telvovan.lib.tracker.Tracker");
            checked = true;
        } catch (ClassNotFoundException ignored) {
        }
        SUPPORT_TRACKER = checked;
    }

    protected ShareEntity shareEntity;
    protected SparseArray<ShareEntity> shareEntities;
    protected List<ChannelEntity> shareChannels;
    protected List<ChannelEntity> systemChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_dialog);

        setupWindow();

        Object data;
        // The payload can arrive under extra_share_data in three forms, tried in this order: a
        // Bundle wrapping the value, then a Parcelable, then a Serializable. Read failures are
        // swallowed so that the next form can still be tried.
        if (getIntent().hasExtra("extra_share_data")) {
            Bundle bundle = null;
            try {
                bundle = getIntent().getBundleExtra("extra_share_data");
            } catch (Exception e) {
            }
            if (bundle != null) {
                data = bundle.get("extra_share_data");
            } else {
                data = null;
                try {
                    data = getIntent().getParcelableExtra("extra_share_data");
                } catch (Exception e) {
                }
                if (data == null) {
                    data = getIntent().getSerializableExtra("extra_share_data");
                }
            }
        } else {
            // Without the extra, the intent's data Uri is taken instead. It then reaches the type
            // checks below, and any value that is neither a ShareEntity nor a SparseArray ends in
            // the empty-payload toast.
            data = getIntent().getData();
        }
        if (data == null) {
            ToastUtil.show(this, getString(R.string.share_empty_tip), true);
            finish();
            return;
        }
        if (data instanceof ShareEntity) {
            shareEntity = (ShareEntity) data;
        } else if (data instanceof SparseArray) {
            shareEntities = (SparseArray<ShareEntity>) data;
        }
        if (shareEntity == null && shareEntities == null) {
            ToastUtil.show(this, getString(R.string.share_empty_tip), true);
            finish();
            return;
        }

        // Both lists are built from the channel mask set in ShareBaseActivity.initChannel. Only
        // the main list decides whether the dialog stays open; system channels alone do not keep
        // it open.
        buildShareChannels();
        buildSystemChannels();
        if (shareChannels.isEmpty()) {
            finish();
            return;
        }

        setupGrids();

        if (SUPPORT_TRACKER) {
            Tracker.instance.trackEvent("event.share.open", null);
        }
    }

    /**
     * Removes the decor padding and sets the window to full width and content height, so the
     * dialog sits flush along the bottom edge.
     */
    private void setupWindow() {
        // 设置窗口占满屏幕宽度
        Window window = getWindow();
        View decor = window.getDecorView();
        decor.setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void buildShareChannels() {
        shareChannels = new ArrayList<ChannelEntity>();
        // Each entry needs its bit in the mask and a payload for that bit. The order of the checks
        // fixes the grid order: 1, 2, 8, 16, 4. For example, a mask of 9 (1|8) with a single
        // ShareEntity gives two cells, bit 1 and then bit 8.
        if ((channel & 1) > 0
                && isChannelAvailable(1)) {
            shareChannels.add(new ChannelEntity(1,
                    R.drawable.share_wechat, getString(R.string.share_channel_weixin_friend)));
        }
        if ((channel & 2) > 0
                && isChannelAvailable(2)) {
            shareChannels.add(new ChannelEntity(2,
                    R.drawable.share_wxcircle, getString(R.string.share_channel_weixin_circle)));
        }
        if ((channel & 8) > 0
                && isChannelAvailable(8)) {
            shareChannels.add(new ChannelEntity(8, R.drawable.share_qq,
                    getString(R.string.share_channel_qq)));
        }
        if ((channel & 16) > 0
                && isChannelAvailable(16)) {
            shareChannels.add(new ChannelEntity(16, R.drawable.share_qzone,
                    getString(R.string.share_channel_qzone)));
        }
        if ((channel & 4) > 0
                && isChannelAvailable(4)) {
            shareChannels.add(new ChannelEntity(4, R.drawable.share_weibo,
                    getString(R.string.share_channel_weibo)));
        }
    }

    /**
     * Built the same way as the main list, with bits 128, 32 and 256 in that order. This list is
     * shown in the second grid.
     */
    private void buildSystemChannels() {
        systemChannels = new ArrayList<ChannelEntity>();
        if ((channel & 128) > 0
                && isChannelAvailable(128)) {
            systemChannels.add(new ChannelEntity(128,
                    R.drawable.share_copy, getString(R.string.share_channel_copy)));
        }
        if ((channel & 32) > 0
                && isChannelAvailable(32)) {
            systemChannels.add(new ChannelEntity(32, R.drawable.share_sms,
                    getString(R.string.share_channel_sms)));
        }
        if ((channel & 256) > 0
                && isChannelAvailable(256)) {
            systemChannels.add(new ChannelEntity(256,
                    R.drawable.share_browser, getString(R.string.share_channel_browser)));
        }
    }

    /**
     * A single ShareEntity makes every channel available. With a SparseArray, only the bits
     * present as keys pass. For example, keys {1, 4} with mask 7 drop bit 2.
     */
    private boolean isChannelAvailable(int channel) {
        return shareEntities == null || shareEntities.get(channel) != null;
    }

    private void setupGrids() {
        AppGridAdapter adapter = new AppGridAdapter(shareChannels);
        GridView gridView = (GridView) findViewById(R.id.share_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        adapter = new AppGridAdapter(systemChannels);
        gridView = (GridView) findViewById(R.id.share_system_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The second grid is hidden when it has no entries. The main grid needs no such check,
        // because onCreate has already finished the screen when shareChannels is empty.
        if (systemChannels.isEmpty()) {
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int channel, status;
        // Only a result under 20112 that carries data is passed on with its channel and status.
        // Any other return just finishes, so this screen's caller gets no result data from it.
        if (requestCode == 20112 && data != null) {
            channel = data.getIntExtra("extra_show_channel", -1);
            status = data.getIntExtra("extra_share_status", -1);
            if (SUPPORT_TRACKER) {
                // 结束分享
                Tracker.instance.trackEvent("event.share.close", null);
            }
            finishWithResult(channel, status);
        } else {
            if (SUPPORT_TRACKER) {
                // 结束分享
                Tracker.instance.trackEvent("event.share.close", null);
            }
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the ChannelEntity itself from getItem, so the clicked cell's channel
        // bit can be read directly from it.
        ChannelEntity channel = (ChannelEntity) parent.getAdapter().getItem(position);
        if (channel != null) {
            shareToChannel(channel.getChannel());
        }
    }

    /**
     * Dispatches on the channel bit, and every branch starts the handler with request code 20112.
     * The label collected along the way is sent with the event.share tracker event once the switch
     * ends.
     */
    protected void shareToChannel(int channel) {
        String shareChannel = "";
        switch (channel) {
            case 1:
                shareToWeixin();
                shareChannel = "WeChat";
                break;
            case 2:
                shareToFriends();
                shareChannel = "Friends";
                break;
            case 32:
                shareBySms();
                shareChannel = "Message";
                break;
            case 64:
                shareByEmail();
                shareChannel = "Email";
                break;
            case 4:
                shareToWeibo();
                shareChannel = "Weibo";
                break;
            case 8:
                shareToQQ();
                shareChannel = "QQ";
                break;
            case 16:
                shareToQZone();
                shareChannel = "QZone";
                break;
            case 128:
                ShareUtil.startShare(this, 128,
                        getEntityForChannel(128), 20112);
                shareChannel = "CopyUrl";
                break;
            // This branch finishes the dialog right after starting the handler, so no result for
            // it comes back to onActivityResult. No tracker label is set here.
            case 1024:
                shareToSystem();
                finish();
                break;
            case 256:
                ShareUtil.startShare(this, 256,
                        getEntityForChannel(256), 20112);
                shareChannel = "OpenInBrowser";
                break;
        }

        if (SUPPORT_TRACKER) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("channel", shareChannel);
            Tracker.instance.trackEvent("event.share", data);
        }
    }

    protected void shareToQQ() {
        ShareUtil
                .startShare(this, 8,
                        getEntityForChannel(8), 20112);
    }

    protected void shareToQZone() {
        ShareUtil
                .startShare(this, 16,
                        getEntityForChannel(16), 20112);
    }

    protected void shareToWeixin() {
        ShareUtil
                .startShare(this, 1,
                        getEntityForChannel(1), 20112);
    }

    protected void shareToFriends() {
        ShareUtil
                .startShare(this, 2,
                        getEntityForChannel(2), 20112);
    }

    protected void shareToSystem() {
        ShareUtil
                .startShare(this, 1024,
                        getEntityForChannel(1024), 20112);
    }

    protected void shareBySms() {
        ShareUtil
                .startShare(this, 32,
                        getEntityForChannel(32), 20112);
    }

    protected void shareByEmail() {
        ShareUtil.startShare(this,
                64,
                getEntityForChannel(64),
                20112);
    }

    protected void shareToWeibo() {
        ShareUtil.startShare(this,
                4,
                getEntityForChannel(4), 20112);
    }

    /**
     * A single entity wins over the keyed array. With only the array, a bit that has no key
     * returns null.
     */
    protected ShareEntity getEntityForChannel(int channel) {
        if (shareEntity != null) {
            return shareEntity;
        }
        if (shareEntities != null) {
            return shareEntities.get(channel);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window cancels. It is consumed here and the screen
        // finishes without a result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event)) {
                if (SUPPORT_TRACKER) {
                    // 结束分享
                    Tracker.instance.trackEvent("event.share.cancel", null);
                }
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, so a touch outside gives a negative value or
     * one past the decor size. The scaled window touch slop widens the bounds so that touches just
     * at the edge still count as inside.
     */
    private boolean isTouchOutside(Activity act, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
        final View decor = act.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    /**
     * Caches a grid cell's two child views on the cell through setTag, so that recycled cells skip
     * findViewById.
     */
    private class ViewHolder {
        // 文字
        public TextView textView;
        // 图标
        public ImageView imageView;
    }

    /**
     * Backs either grid from the list passed in. It keeps a reference to that list rather than a
     * copy of it.
     */
    private class AppGridAdapter extends BaseAdapter {

        private List<ChannelEntity> channels;

        public AppGridAdapter(List<ChannelEntity> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        public ChannelEntity getChannel(int position) {
            return channels.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getChannel(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position. onItemClick resolves the channel by position
            // through getItem and never uses this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle. A recycled view
            // already carries its holder as the tag set in this branch.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.share_gridview_item, parent,
                        false);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChannelEntity channel = getChannel(position);
            holder.imageView.setImageResource(channel.getIcon());
            holder.textView.setText(channel.getName());
            return convertView;
        }
    }
}
