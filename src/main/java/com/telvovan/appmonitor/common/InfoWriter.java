/*
 * Writes an IWriterInfo's text to a numbered .txt file in the directory it names, creating the
 * directory when it is missing. save needs storage permission, non-null text and a non-empty path
 * and name. It logs rather than throws when the write fails.
 */
package com.telvovan.appmonitor.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telvovan.appmonitor.model.IWriterInfo;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.io.File;

public class InfoWriter {
    public static void save(IWriterInfo info) {
        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "InfoWriter save return with no permission");
            return;
        }

        if (info == null || info.flushString() == null) {
            return;
        }

        String mPath = info.getFilePath();
        String mName = info.getFileName();
        String mText = info.flushString();
        if (TextUtils.isEmpty(mPath) || TextUtils.isEmpty(mName)) {
            return;
        }
        try {
            ensureDirectory(mPath);
            // Example: with crash0.txt and crash1.txt present and the name "crash", the count is 2
            // and the text goes to crash2.txt; any entry whose name contains the name is counted.
            int mCount = countMatchingFiles(mPath, mName);
            File file = new File(mPath, mName + mCount + ".txt");
            FileUtil.writeFile(file, mText, true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "InfoWriter save error in try catch");
        }
    }

    private static void ensureDirectory(String path) {
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    private static int countMatchingFiles(String path, String name) {
        int count = 0;
        File mFile = new File(path);
        // A path that is not a directory gives a count of 0.
        if (mFile.isDirectory()) {
            String[] mNames = mFile.list();
            for (String temp : mNames) {
                if (temp.contains(name)) {
                    count++;
                }
            }
        }
        return count;
    }

}
