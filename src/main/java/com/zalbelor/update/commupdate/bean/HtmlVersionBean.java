/*
 * Read-only view of the version answer, filled from JSON; r is text here, whereas AppVersionBean
 * holds it as an int.
 */
package com.zalbelor.update.commupdate.bean;

/**
 * The H5 bundle's latest version ({r: "1", d: {updateTime, versionName, versionCode}}).
 */
public class HtmlVersionBean {
    private String r;
    private D d;

    /**
     * Status as text.
     */
    public String getR() {
        return r;
    }

    public D getD() {
        return d;
    }

    public static class D {
        private String updateTime;
        private String versionName;
        private int versionCode;

        public String getUpdateTime() {
            return updateTime;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * Zero when the answer leaves versionCode out.
         */
        public int getVersionCode() {
            return versionCode;
        }
    }
}
