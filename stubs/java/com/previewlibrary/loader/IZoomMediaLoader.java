// Stand-in for the image loader interface of the ZoomPreviewPicture preview library (not on Maven
// Central): the app hands in its Glide loader (ZoomImageLoader).
package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, MySimpleTarget<Bitmap> simpleTarget);

    void clearMemory(Context c);

    void onStop(Fragment context);
}
