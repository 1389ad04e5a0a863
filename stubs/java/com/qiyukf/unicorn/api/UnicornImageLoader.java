// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the app's image
// loader for the chat screen.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
