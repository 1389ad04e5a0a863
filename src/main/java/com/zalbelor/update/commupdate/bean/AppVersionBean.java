/*
 * Gson maps the answer: r is the status, which HttpRequestAsyncTask takes as success only when 1,
 * and d the apk info, whose JSON keys differ from its field names through SerializedName.
 */
package com.zalbelor.update.commupdate.bean;

import com.google.gson.annotations.SerializedName;
import com.zalbelor.update.commupdate.manager.UpdateManager;

/**
 * The app version check's answer ({r: 1, d: ApkInfo}).
 */
public class AppVersionBean {
    public int r;
    public ApkInfo d;

    public static class ApkInfo {
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("constraint")
        private boolean force;
        @SerializedName("update_log")
        private String versionInfo;
        @SerializedName("apk_file_url")
        private String apkUrl;

        /** FORCE_UPDATE or CHANGE_UPDATE when the installed version code is older, else UN_UPDATE. */
        public int isForceUpdate(int curVersion) {
            // Installed 12 against server 13 with constraint true gives FORCE_UPDATE, with false
            // CHANGE_UPDATE; installed 13 or higher gives UN_UPDATE whatever constraint says.
            if (curVersion >= versionCode) {
                return UpdateManager.UN_UPDATE;
            }
            return force ? UpdateManager.FORCE_UPDATE : UpdateManager.CHANGE_UPDATE;
        }

        public String getVersionInfo() {
            // Callers get "" rather than null when update_log is missing.
            return versionInfo == null ? "" : versionInfo;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
