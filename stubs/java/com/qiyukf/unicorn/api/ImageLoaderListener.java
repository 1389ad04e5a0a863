// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the result of an
// image load.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
