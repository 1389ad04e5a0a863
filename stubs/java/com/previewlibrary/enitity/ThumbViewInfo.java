// Stand-in for the image of the ZoomPreviewPicture preview library (not on Maven Central): its url,
// and where its thumbnail is on screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;

import java.io.Serializable;

public class ThumbViewInfo implements Serializable {
    private final String url;
    private transient Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
