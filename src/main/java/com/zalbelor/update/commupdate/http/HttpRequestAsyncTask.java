/*
 * execute takes, in order, the check URL, app id, minimum version and installed version code.
 * doInBackground stores the installed code in UpdateManager.curVersion, sets app id and minimum
 * version on the shared manager, then GETs and parses the answer through
 * HttpRequestManifestAsyncTask.read. onPostExecute passes a valid answer to the manager's dialog
 * and otherwise calls the listener.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import java.io.IOException;

/**
 * The app version check of the deprecated UpdateManager.checkVersion (url, appId, minVersion,
 * installed version code): a newer version goes to UpdateManager's dialogs, else the listener is
 * told.
 */
public class HttpRequestAsyncTask extends AsyncTask<String, Integer, AppVersionBean> {
    private final Context mContext;
    private final HttpRequestCallBackListener mListener;
    private final boolean needToast;

    public HttpRequestAsyncTask(Context context, HttpRequestCallBackListener listener, boolean needToast) {
        this.mContext = context;
        this.mListener = listener;
        this.needToast = needToast;
    }

    @Override
    protected AppVersionBean doInBackground(String... params) {
        // A non-numeric fourth parameter throws NumberFormatException, which the IOException catch
        // below does not cover.
        UpdateManager.curVersion = Integer.parseInt(params[3]);
        UpdateManager manager = UpdateManager.getInit(mContext);
        manager.setAppId(params[1]);
        manager.setMinVersion(params[2]);
        try {
            // Params "u", "a1", "3", "12" request u?appKey=a1&versionCode=12; the minimum version
            // is not sent.
            return new Gson().fromJson(HttpRequestManifestAsyncTask.read(params[0] + "?appKey=" + params[1]
                    + "&versionCode=" + params[3]), AppVersionBean.class);
        } catch (IOException e) {
            Log.e("upd", "version check failed", e);
            // null makes onPostExecute just notify the listener.
            return null;
        }
    }

    @Override
    protected void onPostExecute(AppVersionBean result) {
        // Network failure, r other than 1, or a missing d all end here with success(), so the
        // caller learns the check is over even when it failed.
        if (result == null || result.r != 1 || result.d == null) {
            mListener.success();
            return;
        }
        // A valid answer goes to the shared manager together with needToast.
        UpdateManager.getInit(mContext).showUploadDialogByVersion(result.d, needToast);
    }
}
