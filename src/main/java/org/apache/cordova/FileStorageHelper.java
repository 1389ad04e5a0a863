package org.apache.cordova;

import android.content.Context;

import java.io.File;

/**
 * Where the H5 bundle (assets/dist.zip and its updates) is unpacked: cordova.js, the pages and their
 * images.
 */
public class FileStorageHelper {
    public static String getHtmlFileName(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), "h5").getPath();
    }
}
