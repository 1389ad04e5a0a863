/*
 * Sends the share straight to one installed app by package name; the subclass supplies the
 * package, the channel code and a not-installed tip string. If the package is missing, it shows
 * the tip and reports status 2. Otherwise it sends the title and the combined text, and switches
 * to an image file when the entity is image-only and its path decodes as a local image.
 */
package com.telvovan.share.library.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;
import com.telvovan.share.library.util.ShareTools;
import com.telvovan.share.library.util.ToastUtil;

import java.io.File;

/**
 * 交给一个社交应用分享文字与链接（只分享图片时分享图片文件）；没有安装该应用时提示并返回失败
 */
abstract class ShareByAppPackage extends ShareBase {
    private final String packageName;
    private final int channel;
    private final int notInstalledTip;

    ShareByAppPackage(Context context, String packageName, int channel, int notInstalledTip) {
        super(context);
        this.packageName = packageName;
        this.channel = channel;
        this.notInstalledTip = notInstalledTip;
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        try {
            // Only checks that the package exists; a thrown NameNotFoundException is the
            // not-installed case.
            mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToast(mContext, notInstalledTip, true);
            if (listener != null) {
                listener.onShare(channel, 2);
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(packageName);
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, textOf(entity));
        // A picture alone (an image share sheet) goes as the image file, readable by that app only.
        if (entity.isShareBigImg() && ShareTools.canDecodeBitmap(entity.getImgUrl())) {
            send.setType("image/*");
            // The authority must match a FileProvider the host app declares with this suffix, or
            // getUriForFile throws. The subject and text extras stay on the intent as well.
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".share.fileprovider", new File(entity.getImgUrl())));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startIntent(send, channel, listener);
    }
}
