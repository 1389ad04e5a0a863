/*
 * Measures and deletes the app's cache directories: the internal cache and, when external storage
 * is mounted, the external one. Sizing recurses through getFolderSize and is formatted by
 * formatFileSize. Clearing calls deleteFolderFile2 on each cache root without removing the root,
 * and deleteFolderFile2 recurses through deleteFolderFileByPath to delete each nested file and
 * each emptied directory. Exceptions are printed and swallowed rather than reported to the caller.
 */
package com.telvovan.libcore.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {

    /**
     * 获取格式化好的cache大小
     */
    public static String getFormattedCacheSize(Context context, double i) {

        // Both caches' byte counts are summed, then multiplied by i before formatting. For
        // example, 2048 bytes with i = 1 gives "2.00K".
        long folderSize = getFolderSize(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folderSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(folderSize * i);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        clearExternalCache(context);
        clearInternalCache(context);
    }

    /**
     * 清除App 内部缓存(/data/data/com.telvovan.www/cache）
     */
    public static void clearInternalCache(Context context) {
        deleteFolderFile2(context.getCacheDir(), false);
    }


    /**
     * 清除App 外部缓存 （/mnt/sdcard/android/data/com.telvovan.www/cache）
     */
    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFolderFile2(context.getExternalCacheDir(), false);
        }
    }

    /**
     * 删除文件夹下的所有文件
     *
     * @param file           文件
     * @param deleteThisPath 是否删除自身
     */
    public static void deleteFolderFile2(File file, boolean deleteThisPath) {
        // Children are deleted with deleteThisPath true, so files go first and their directories
        // are removed once empty. The root itself goes only when deleteThisPath is true and, if it
        // is a directory, it ended up empty.
        try {
            if (file != null) {
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFileByPath(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        //如果是文件，删除
                        file.delete();
                    } else {
                        //目录
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
                Log.d("datacleanManager", "deleteFolderFile() called with: file = [" + file + "], deleteThisPath = [" + deleteThisPath + "]");

            }
        } catch (Exception e) {
            // An unlistable directory, whose listFiles returns null, ends this level here;
            // children already deleted stay deleted.
            e.printStackTrace();
        }
    }

    public static void deleteFolderFileByPath(String folderPath, boolean deleteThisPath) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(folderPath)) {
            File file = new File(folderPath);
            deleteFolderFile2(file, deleteThisPath);
        }
    }

    // 获取文件
    //Context.getExternalFilesDir() --> SDCard/Android/data/你的应用包名/files/ 目录，一般放一些长时间保存的数据
    //Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    public static long getFolderSize(File file) {
        // A null file or an unlistable directory throws inside the try, so that subtree adds only
        // what was summed before the failure, often 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(double size) {
        // Divides by 1024 one step at a time and stops at the first unit where the value is at
        // least 1 and under 1024. For example, 1,572,864 bytes is 1536K, which is 1.5M, so the
        // result is "1.50M". Anything under 1024 bytes shows "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
