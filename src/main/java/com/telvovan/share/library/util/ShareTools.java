/*
 * Helpers for checking and decoding local image files.
 */
package com.telvovan.share.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ShareTools {

    /** A local file whose header decodes as an image. */
    public static boolean canDecodeBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header and allocates no pixels. A file that fails to decode leaves
        // outWidth and outHeight non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static Bitmap decodeBitmap(String path) {
        // Returns null when the file is missing or does not decode as an image.
        return BitmapFactory.decodeFile(path);
    }
}
