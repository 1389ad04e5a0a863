/*
 * Copies the link to the clipboard, or the content text when there is no link. It then shows a
 * success toast and reports channel 128 with status 1.
 */
package com.telvovan.share.library.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.telvovan.share.library.R;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.interfaces.OnShareListener;
import com.telvovan.share.library.util.ToastUtil;

/**
 * 复制链接（没有链接时复制文字）
 */
public class ShareByCopy extends ShareBase {

    public ShareByCopy(Context context) {
        super(context);
    }

    @Override
    public void share(ShareEntity entity, OnShareListener listener) {
        // With the link empty, textOf reduces to the content alone.
        String text = TextUtils.isEmpty(entity.getUrl()) ? textOf(entity) : entity.getUrl();
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title is used as the clip's label, which is not part of the pasted text.
        clipboard.setPrimaryClip(ClipData.newPlainText(entity.getTitle(), text));
        ToastUtil.showToast(mContext, R.string.share_copy_success, true);
        if (listener != null) {
            listener.onShare(128, 1);
        }
    }
}
