/*
 * A Cordova plugin that turns JavaScript share calls into the share activities. execute reads
 * title, content, image and link, plus an optional array of channel names. Its actions either open
 * ShareHandlerActivity directly on one fixed channel or open ShareDialogActivity with a channel
 * bit mask. Both are started for result under 20112. onActivityResult turns the returned channel
 * into a JSON label and sends it through the stored callbackContext.
 */
package com.telvovan.share.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.util.ShareTools;
import com.telvovan.share.library.util.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {

    /**
     * Overwritten on every execute call and on state restore. The result from onActivityResult
     * therefore goes to the most recent call's callback.
     */
    private CallbackContext callbackContext;
    private boolean channelsConfigured = false;
    /**
     * 15 is 1|2|4|8, the bits that parseChannels maps to "WeChat", "Friends", "Weibo" and "QQ".
     */
    private int defaultChannels = 15;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        String title = args.getString(0);
        String content = args.getString(1);
        String image = args.getString(2);
        String link = args.getString(3);
        JSONArray channels = null;
        if (!args.isNull(4)) {
            channels = args.getJSONArray(4);
        }
        // When ShareTools accepts the image string, it is replaced by the value
        // ShareUtil.saveBitmap returns for the decoded bitmap. Every action then uses that value
        // as the image.
        if (ShareTools.canDecodeBitmap(image)) {
            Bitmap bitmap = ShareTools.decodeBitmap(image);
            image = ShareUtil.saveBitmap(mActivity, bitmap);
        }
        boolean returnValue = false;
        // An unknown action returns false and starts nothing.
        switch (action) {
            case "shareToWX":
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                shareToWeixinCircle(title, content, link, image);
                returnValue = true;
                break;
            case "shareToFriends":
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                shareToWeixin(title, content, link, image);
                returnValue = true;
                break;
            case "shareToMsg":
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                // The shareToMsg action passes only the content through. shareToMessage in turn
                // sends empty title, link and image to the handler on channel 32.
                shareToMessage(title, content, "", "");
                returnValue = true;
                break;
            case "share":
                if (args.length() < 4) {
                    throw new IllegalArgumentException("param must be 4");
                }
                // Names map to bits. When no names are given, or none are known, this yields 0,
                // which selects the fallback branches in shareWithDialog.
                int channelFlag = parseChannels(channels);
                shareWithDialog(title, content, link, image, channelFlag);
                returnValue = true;
                break;
        }
        return returnValue;
    }

    private void shareWithDialog(final String title, final String content,
                                 final String link, final String image, final int channel) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ShareEntity share = new ShareEntity(title, content);
                share.setLink(link);
                share.setImage(image);
                // Image-only payloads ignore the requested channels. They get defaultChannels &
                // 0x1f, which is 15 & 31 = 15, and bit 128 is added when a link exists, giving
                // 143.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && !TextUtils.isEmpty(image)) {
                    share.setImageOnly(true);
                    int defaultShareChannel = defaultChannels & 0x1f;
                    if (!TextUtils.isEmpty(link)) {
                        defaultShareChannel = defaultShareChannel
                                | 128;
                    }
                    startShareDialog(mActivity, defaultShareChannel, share, 20112);
                } else if (channel != 0) {
                    startShareDialog(mActivity, channel, share, 20112);
                } else if (!channelsConfigured) {
                    startShareDialog(mActivity, -1, share, 20112);
                } else {
                    startShareDialog(mActivity, defaultChannels, share, 20112);
                }
            }
        });

    }

    /**
     * Builds a bit mask by OR-ing the bit of each known name. Unknown names are skipped, and
     * repeated names leave the mask unchanged. For example, ["WeChat", "QQ", "Foo"] gives 1|8 = 9.
     */
    private int parseChannels(JSONArray channelArray) {
        int channels = 0;
        Map<String, Integer> channelsMap = new HashMap<String, Integer>();
        channelsMap.put("WeChat", 1);
        channelsMap.put("Friends", 2);
        channelsMap.put("QQ", 8);
        channelsMap.put("QZone", 16);
        channelsMap.put("Weibo", 4);
        channelsMap.put("CopyUrl", 128);
        channelsMap.put("OpenInBrowser", 256);
        channelsMap.put("Message", 32);
        if (channelArray != null && channelArray.length() > 0) {
            for (int i = 0; i < channelArray.length(); i++) {
                String channelDescription = channelArray.optString(i);
                if (channelsMap.containsKey(channelDescription)) {
                    channels |= channelsMap.get(channelDescription);
                }
            }
        }
        return channels;
    }

    private void startShareDialog(Activity activity, int channel,
                                  ShareEntity share, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            // Registers this plugin as the receiver of activity results, so that the result under
            // requestCode reaches onActivityResult here.
            cordova.setActivityResultCallback(this);
            Intent intent = new Intent(activity, ShareDialogActivity.class);
            intent.putExtra("extra_share_data", share);
            intent.putExtra("extra_show_channel", channel);
            cordova.startActivityForResult(this, intent,
                    requestCode);
        }
    }

    private void shareToWeixinCircle(final String title, final String content,
                                     final String link, final String image) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                shareWithHandler(2, title,
                        content, link, image);
            }
        });
    }

    private void shareToWeixin(final String title, final String content,
                               final String link, final String image) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                shareWithHandler(1, title, content,
                        link, image);
            }
        });
    }

    private void shareToMessage(final String title, final String content, final String link, final String image) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Unlike the other direct paths, it sends the content only. Title, link and image
                // are passed as empty strings.
                shareWithHandler(32, "", content,
                        "",
                        "");
            }
        });

    }

    /**
     * Called from the UI-thread runnables. It does nothing when mActivity is null or finishing.
     */
    private void shareWithHandler(int channel, final String title,
                                  final String content, final String link, final String image) {
        ShareEntity share = new ShareEntity(title, content);
        share.setLink(link);
        share.setImage(image);
        if (mActivity != null && !mActivity.isFinishing()) {
            cordova.setActivityResultCallback(this);
            Intent intent = new Intent(mActivity, ShareHandlerActivity.class);
            intent.putExtra("extra_show_channel", channel);
            intent.putExtra("extra_share_data", share);
            cordova.startActivityForResult(this, intent, 20112);
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state,
                                                CallbackContext callbackContext) {
        super.onRestoreStateForActivityResult(state, callbackContext);
        // Rebinds the callback that Cordova hands back after the activity is recreated, so a
        // pending share result can still be delivered.
        this.callbackContext = callbackContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int channel, status;
        // An intent that is null or a code other than 20112 sends nothing to JavaScript. For
        // example, ShareDialogActivity finishing without a result leaves the JavaScript callback
        // unanswered.
        if (requestCode == 20112 && intent != null) {
            channel = intent.getIntExtra("extra_show_channel", -1);
            status = intent.getIntExtra("extra_share_status", -1);
            if (callbackContext != null) {
                sendShareResult(channel, status, callbackContext);
            }
        }
    }

    private void sendShareResult(int shareChannel, int status,
                                 CallbackContext cbContext) {
        Map<String, String> resultMap = new HashMap<String, String>();
        // Only the channel label goes into the JSON; the status is read but never put in the map.
        // Bits outside these eight cases, such as -1, 64, 512 or 1024, produce an empty object.
        switch (shareChannel) {
            case 1:
                resultMap.put("channel", "WeChat");
                break;
            case 2:
                resultMap.put("channel", "Friends");
                break;
            case 32:
                resultMap.put("channel", "Message");
                break;
            case 4:
                resultMap.put("channel", "Weibo");
                break;
            case 8:
                resultMap.put("channel", "QQ");
                break;
            case 16:
                resultMap.put("channel", "QZone");
                break;
            case 128:
                resultMap.put("channel", "CopyUrl");
                break;
            case 256:
                resultMap.put("channel", "OpenInBrowser");
                break;
        }

        JSONObject jsonobjec = new JSONObject(resultMap);
        LOG.d(SharePlugin.class.getSimpleName(),
                "jsonobjec = " + jsonobjec.toString());
        // Reported as success for any returned status.
        cbContext.success(jsonobjec);
    }
}
