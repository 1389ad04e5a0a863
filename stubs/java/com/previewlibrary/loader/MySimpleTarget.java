// Stand-in for the load callback of the ZoomPreviewPicture preview library (not on Maven Central).
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public abstract class MySimpleTarget<T> {
    public abstract void onResourceReady(T resource);

    public abstract void onLoadFailed(Drawable errorDrawable);

    public void onLoadStarted() {
    }
}
