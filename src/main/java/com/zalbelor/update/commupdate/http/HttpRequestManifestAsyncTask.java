/*
 * doInBackground, given app id and minimum version, GETs the manifest of versionCode from
 * UpdateManager.htmlBaseUrl, then downloads each listed file to its path under the html folder,
 * one after another; any IOException stops the loop and returns false. onPostExecute records
 * versionCode only on true and calls the listener either way. read is the GET helper that
 * HttpRequestAsyncTask also uses.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zalbelor.update.commupdate.bean.HtmlManifestBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the files of a newer H5 bundle version into the bundle's folder; once every file is
 * there the version code is kept ("resource_version_code"). The listener is told in any case.
 */
public class HttpRequestManifestAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private final Context mContext;
    private final int versionCode;
    private final HttpRequestCallBackListener mListener;

    public HttpRequestManifestAsyncTask(Context context, int versionCode, HttpRequestCallBackListener listener) {
        this.mContext = context;
        this.versionCode = versionCode;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // htmlBaseUrl "b/" with params "a1", "3" and versionCode 7 requests
            // b/mmp/resourceManifest?appId=a1&minVersion=3&versionCode=7, so the base needs its
            // trailing slash.
            HtmlManifestBean manifest = new Gson().fromJson(read(UpdateManager.htmlBaseUrl + "mmp/resourceManifest?appId="
                    + params[0] + "&minVersion=" + params[1] + "&versionCode=" + versionCode), HtmlManifestBean.class);
            // r must be the string "1"; anything else, or an empty body, for which Gson returns
            // null, skips the download.
            if (manifest == null || !"1".equals(manifest.r) || manifest.d == null) {
                return false;
            }
            String dir = FileStorageHelper.getHtmlFileName(mContext);
            // Files arrive in manifest order; when one fails, those before it stay on disk but the
            // version is not recorded.
            for (HtmlManifestBean.FileBean file : manifest.d.files) {
                HttpURLConnection connection = (HttpURLConnection) new URL(file.url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // path is relative to the html folder and may name subfolders, which save
                    // creates.
                    FileStorageHelper.save(in, new File(dir, file.path));
                } finally {
                    connection.disconnect();
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("upd", "resource download failed", e);
            return false;
        }
    }

    /** The text answer of a GET. */
    static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five-second limit on connecting only; reading has no limit set here.
        connection.setConnectTimeout(5 * 1000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is decoded only once it is complete, so a character split across two
            // buffers stays whole.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // done is false after any failure, so the stored code moves only when every file arrived.
        if (done) {
            // Written to the preference file named by HttpRequestVersionAsyncTask.PREFS_NAME.
            mContext.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt("resource_version_code", versionCode).apply();
        }
        // Called after success and failure alike.
        mListener.success();
    }
}
