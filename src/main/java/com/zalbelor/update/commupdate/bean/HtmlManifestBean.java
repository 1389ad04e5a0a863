package com.zalbelor.update.commupdate.bean;

import java.util.List;

/**
 * The H5 bundle's files of one version ({r: "1", d: {versionCode, files: [{path, url}]}}).
 */
public class HtmlManifestBean {
    public String r;
    public D d;

    public static class D {
        public int versionCode;
        public List<FileBean> files;
    }

    public static class FileBean {
        public String path;
        public String url;
    }
}
