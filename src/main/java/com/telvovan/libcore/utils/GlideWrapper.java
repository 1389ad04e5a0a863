package com.telvovan.libcore.utils;

import android.graphics.Bitmap;

public class GlideWrapper {
    /**
     * Result of a bitmap load: the bitmap on success, otherwise the exception.
     */
    public static interface GlideLoadResultListener {
        void onLoadSuccess(Bitmap bmp);

        void onLoadFailed(Exception e);
    }

}
