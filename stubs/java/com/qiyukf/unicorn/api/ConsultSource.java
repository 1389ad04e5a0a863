// Stand-in for the Qiyu customer-service SDK (not served): where a chat was opened from.
package com.qiyukf.unicorn.api;

import java.util.List;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public List<QuickEntry> quickEntryList;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
