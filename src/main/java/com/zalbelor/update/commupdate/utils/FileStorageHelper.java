package com.zalbelor.update.commupdate.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the H5 bundle lives on the device (the app's external files, folder "html") and how it is
 * filled: from a zip in the assets, or file by file from an update.
 */
public class FileStorageHelper {

    public static String getHtmlFileName(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "html");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void unZip2Sdcard(Context context, String assetName, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    save(zip, out);
                }
            }
        } catch (IOException e) {
            Log.e("upd", "unzip " + assetName + " failed", e);
        }
    }

    /** Writes the stream to the file (its folders made), leaving the stream open. */
    public static void save(InputStream in, File out) throws IOException {
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }
}
