package com.telvovan.share.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telvovan.share.library.ShareHandlerActivity;
import com.telvovan.share.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    /** Shares through the channel; the result comes back to the activity with requestCode. */
    public static void startShare(Activity activity, int channel, ShareEntity entity, int requestCode) {
        if (activity == null || activity.isFinishing() || entity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareHandlerActivity.class);
        intent.putExtra("extra_show_channel", channel);
        intent.putExtra("extra_share_data", entity);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Saves the bitmap as a JPEG in the cache; the file's path, or null when it can't be written. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
