package com.telvovan.utilmodule;

import android.content.Context;

import java.io.File;

/**
 * Where the face pages keep their images: the app's external cache, else its internal cache.
 */
public class StorageUtils {
    public static File getStorageDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
