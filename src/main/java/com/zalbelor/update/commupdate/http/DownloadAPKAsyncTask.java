/*
 * doInBackground downloads on a worker thread, then onPostExecute on the main thread starts the
 * installer with a content URI from the authority packageName + ".share.fileprovider", granting it
 * read access. A failed download returns null and nothing is started.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK to the app's external cache and hands it to the package installer
 * through the app's FileProvider (a file URI that leaves the app throws from Android 7).
 */
public class DownloadAPKAsyncTask extends AsyncTask<AppVersionBean.ApkInfo, Integer, File> {
    private final Context mContext;

    public DownloadAPKAsyncTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected File doInBackground(AppVersionBean.ApkInfo... infos) {
        // Same name every time, so each download overwrites the last.
        File apk = new File(mContext.getExternalCacheDir(), "update.apk");
        try {
            // Only the first ApkInfo passed to execute is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(infos[0].getApkUrl()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                FileStorageHelper.save(in, apk);
            } finally {
                // Runs after the stream is closed, whether or not saving threw.
                connection.disconnect();
            }
            return apk;
        } catch (IOException e) {
            Log.e("upd", "apk download failed", e);
            // null tells onPostExecute to skip the install.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk != null) {
            // NEW_TASK because mContext need not be an activity; getUriForFile throws
            // IllegalArgumentException when no provider with that authority covers the cache
            // folder.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".share.fileprovider", apk),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
