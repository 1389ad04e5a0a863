// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): a product card sent
// into the chat.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String picture;
    private String url;
    private String desc;
    private String note;
    private int show;

    public String getTitle() { return title; }

    public String getUrl() { return url; }

    public String getNote() { return note; }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) { detail.title = title; return this; }

        public Builder setPicture(String picture) { detail.picture = picture; return this; }

        public Builder setUrl(String url) { detail.url = url; return this; }

        public Builder setDesc(String desc) { detail.desc = desc; return this; }

        public Builder setNote(String note) { detail.note = note; return this; }

        public Builder setShow(int show) { detail.show = show; return this; }

        public ProductDetail build() { return detail; }
    }
}
