// Stand-in for the Qiyu customer-service SDK (not served): a quick-menu entry of the chat screen.
package com.qiyukf.unicorn.api;

public class QuickEntry {
    public final long id;
    public final String name;
    public final String iconUrl;

    public QuickEntry(long id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
