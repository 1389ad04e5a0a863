/*
 * Shares a ShareEntity to WeChat through the Tencent open SDK and reports each outcome to an
 * OnShareListener, with code 1 for success and 2 for failure. share stores the entity and
 * listener, then dispatchShare picks an image source: a remote URL, a local file, a drawable
 * resource, or none. It then hands the result to shareImage for a full-image share, or to
 * sendMessage for a text or webpage message. The SDK's answer arrives later as a broadcast that
 * the inner receiver handles, so register should run before share and unregister after the result.
 */
package com.telvovan.share.library.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvovan.share.library.R;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;
import com.telvovan.share.library.request.BitmapAsyncTask;
import com.telvovan.share.library.util.ManifestUtil;
import com.telvovan.share.library.util.ShareTools;
import com.telvovan.share.library.util.ShareUtil;
import com.telvovan.share.library.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享到微信
 */
public class ShareByWeixin extends ShareBase {
    /**
     * SDK handle created once per instance with the app id that ManifestUtil reads from the
     * manifest; every send and install check goes through it.
     */
    private IWXAPI api;
    /**
     * Entity from the latest share call; the asynchronous bitmap callback and buildMessage read it
     * after share has returned.
     */
    private ShareEntity mShareContentBean;
    private WeixinShareReceiver receiver;
    /**
     * 1 targets a chat session and 2 targets the timeline; the same value is passed back to the
     * listener with every result.
     */
    private int shareType;
    /**
     * Replaced on each share call; the receiver reports the broadcast result to whichever listener
     * was stored last.
     */
    private OnShareListener listener;

    /**
     * Keeps the application context, so the receiver and SDK handle can outlive the caller; pair
     * each register call with exactly one unregister call on this instance.
     */
    public ShareByWeixin(Context context, int shareType) {
        super(context);
        this.mContext = context.getApplicationContext();
        this.shareType = shareType;
        this.api = WXAPIFactory.createWXAPI(mContext, ManifestUtil.getWeixinAppId(mContext));
    }

    /**
     * Listens for the result broadcast, so it must run before share or a fast reply could arrive
     * with no receiver registered.
     */
    public void register() {
        receiver = new WeixinShareReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telvovan.share.action.WEIXIN_CALLBACK");
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Does nothing if register was never called on this instance.
     */
    public void unregister() {
        if (mContext != null && receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void share(ShareEntity shareDataBean, OnShareListener listener) {
        // A null entity sends nothing and never calls the listener.
        mShareContentBean = shareDataBean;
        this.listener = listener;
        if (mShareContentBean != null) {
            dispatchShare();
        }
    }

    private void dispatchShare() {
        // Without an installed client the listener gets failure code 2 and a toast explains why.
        if (api.isWXAppInstalled()) {
            String imagePath = mShareContentBean.getImgUrl();
            if (!TextUtils.isEmpty(imagePath)) {
                // Any path starting with "http", https included, is fetched by BitmapAsyncTask; if
                // the download fails, the message goes out with no picture.
                if (imagePath.startsWith("http")) { //网络图片 异步加载
                    new BitmapAsyncTask(imagePath, new BitmapAsyncTask.OnBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap result) {
                            if (mShareContentBean.isShareBigImg()) {
                                shareImage(result, listener);
                            } else {
                                sendMessage(result);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            sendWithoutImage();
                        }
                    }).execute();
                } else { //本地图片
                    String path = imagePath;
                    // A decodable local image is re-saved through ShareUtil.saveBitmap and the
                    // saved path is used; otherwise the original path goes to loadBitmap, which
                    // falls back to the default drawable.
                    if (ShareTools.canDecodeBitmap(mShareContentBean.getImgUrl())) {
                        Bitmap bitmap = ShareTools.decodeBitmap(mShareContentBean.getImgUrl());
                        path = ShareUtil.saveBitmap(mContext, bitmap);
                    }
                    if (mShareContentBean.isShareBigImg()) {
                        shareImage(loadBitmap(path), listener);
                    } else {
                        sendMessage(loadBitmap(path));
                    }
                }
            } else if(mShareContentBean.getDrawableId()!=0){
                // The cast fails for non-bitmap drawables such as vectors; that exception, or a
                // missing resource, leaves drawable null and sends without an image. This branch
                // always uses sendMessage and ignores isShareBigImg.
                BitmapDrawable drawable = null;
                try {
					drawable = (BitmapDrawable) ContextCompat.getDrawable(mContext,mShareContentBean.getDrawableId());
				} catch (Exception e) {
				}
                if (drawable!=null) {
                    sendMessage(drawable.getBitmap());
                }else{
                    sendWithoutImage();
                }
            } else {
                sendWithoutImage();
            }
        } else {
            if (listener != null) {
                listener.onShare(shareType, 2);
            }
            ToastUtil.showToast(mContext, R.string.share_no_weixin_client, true);
        }
    }

    /**
     * Decodes the file only if it exists; a missing file or an OutOfMemoryError falls through to
     * the bundled default drawable. decodeFile can still return null for an undecodable file, and
     * shareImage treats that as failure.
     */
    public Bitmap loadBitmap(String path) {
        if (new File(path).exists()) {
            try {
                return BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError error) {
                ThrowableExtension.printStackTrace(error);
            }
        }
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_default);
    }

    private void sendWithoutImage() {
        sendMessage(null);
    }

    private void sendMessage(Bitmap bitmap) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = buildMessage(bitmap);
        // A shareType other than 1 or 2 leaves scene unassigned.
        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private WXMediaMessage buildMessage(Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = mShareContentBean.getTitle();
        msg.description = mShareContentBean.getContent();
        // With no URL the message is plain text built from the content, and no thumbnail is
        // attached. With a URL it becomes a webpage with a thumbnail taken from the given bitmap
        // or the default drawable.
        if (TextUtils.isEmpty(mShareContentBean.getUrl())) {
            WXTextObject textObj = new WXTextObject(mShareContentBean.getContent());
            msg.mediaObject = textObj;
        } else {
            if (bitmap != null) { //使用传过来的bitmap
                msg.setThumbImage(scaleThumbnail(bitmap));
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_default);
                if (bmp != null) { //使用默认图片
                    msg.setThumbImage(scaleThumbnail(bmp));
                }
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareContentBean.getUrl();
            msg.mediaObject = webpage;
        }
        return msg;
    }

    /**
     * 缩放bitmap
     */
    protected Bitmap scaleThumbnail(Bitmap source) {
        // Fits the image inside 150x150 and keeps its aspect ratio. For 600x300, scaleWidth is
        // 0.25 and scaleHeight is 0.5; the minimum, 0.25, gives 150x75. Small images are enlarged:
        // 50x50 scales by 3 to 150x150.
        float size = 150.0f;
        float scaleWidth = size / ((float) source.getWidth());
        float scaleHeight = size / ((float) source.getHeight());
        float scale = Math.min(scaleWidth, scaleHeight);
        return Bitmap.createScaledBitmap(source, (int) (((float) source.getWidth()) * scale), (int) (((float) source.getHeight()) * scale), false);
    }

    public void shareImage(Bitmap bitmap, OnShareListener listener) {
        // A null bitmap, for example from a failed decode, reports failure 2 with no toast.
        if (bitmap == null) { //不处理
            if (listener != null) {
                listener.onShare(shareType, 2);
            }
        } else {
            if (api.isWXAppInstalled()) {
                if (api.getWXAppSupportAPI() > 0) {
                    WXMediaMessage wxMediaMessage = new WXMediaMessage();
                    // The full bitmap travels in the image object; the thumbnail below is a
                    // separate, smaller copy.
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    wxMediaMessage.mediaObject = imageObject;
                    // 缩略图尺寸逐步减半，直到不超过 250*250 像素
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Both sides halve with integer division until the area is at most 62500. For
                    // 1000x800 (800000), the next step gives 500x400 (200000), then 250x200
                    // (50000), and the loop stops.
                    while (width * height > 250 * 250) {
                        width /= 2;
                        height /= 2;
                    }
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // JPEG at quality 85. If compression throws, thumbData stays unset and the
                        // request is still sent.
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        wxMediaMessage.thumbData = outputStream.toByteArray();
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;

                    if (1 == shareType) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else if (2 == shareType) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    api.sendReq(req);
                }
            } else {
                if (listener != null) {
                    listener.onShare(shareType, 2);
                }
                ToastUtil.showToast(mContext, R.string.share_no_weixin_client, true);
            }
        }
    }

    private class WeixinShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the "weixin_result" extra are ignored. Any code other than
            // ERR_OK, user cancel included, reports failure 2 without a toast; only success shows
            // a toast.
            if (intent.hasExtra("weixin_result")) {
                boolean result = intent.getIntExtra("weixin_result", BaseResp.ErrCode.ERR_USER_CANCEL) == BaseResp.ErrCode.ERR_OK;
                if (result) {
                    if (listener != null) {
                        listener.onShare(shareType, 1);
                    }
                    ToastUtil.showToast(context, R.string.share_success, true);
                } else {
                    if (listener != null) {
                        listener.onShare(shareType, 2);
                    }
                }
            }
        }
    }

}
