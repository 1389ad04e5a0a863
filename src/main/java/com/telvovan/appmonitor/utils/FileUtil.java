/*
 * Helpers for files. writeFile makes sure the target file and its parent directories exist before
 * it writes, and it reports every failure as false instead of throwing. deleteRecursively removes
 * a tree depth-first and stops at the first failure. deleteZipFiles removes ".zip" entries
 * anywhere in a tree and ignores failures.
 */
package com.telvovan.appmonitor.utils;

import android.os.Environment;

import com.telvovan.appmonitor.Monitor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取外部缓存路径
     */
    public static String getExternalCachePath() {
        // Returns an empty string when storage is not mounted or the context gives no external
        // cache directory.
        if (isExternalStorageMounted() && Monitor.getContext().getExternalCacheDir() != null) {
            return Monitor.getContext().getExternalCacheDir().getAbsolutePath();
        }
        return "";
    }

    /**
     * 将内容写入文件
     *
     * @param append 是否追加写入
     * @return 操作是否成功
     */
    public static boolean writeFile(File file, String content, boolean append) {
        boolean ret = false;
        // Fails for null input, or when the path cannot be made into a regular file.
        if (file == null || content == null || !ensureFileExists(file)) {
            return ret;
        }

        BufferedWriter writer = null;
        try {
            // FileWriter uses the platform default charset. append=false replaces the file's
            // contents.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(content);
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @return 文件是否存在
     */
    private static boolean ensureFileExists(File file) {
        boolean ret = false;
        if (file == null) return ret;

        if (file.exists()) {
            // An existing path counts only if it is a regular file. A directory with the same name
            // gives false.
            ret = file.isFile();
        } else if (ensureDirExists(file.getParentFile())) {
            try {
                ret = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 判断文件路径是否存在，不存在则判断是否创建成功
     *
     * @return 文件路径是否存在
     */
    private static boolean ensureDirExists(File file) {
        boolean ret = false;
        if (file == null) return ret;
        if (file.exists()) {
            ret = file.isDirectory();
        } else {
            // mkdirs also creates every missing ancestor directory.
            ret = file.mkdirs();
        }

        return ret;
    }

    /**
     * 递归删除文件或目录
     *
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        boolean ret = false;
        if (file == null) return ret;

        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory. The
            // first child that fails ends the walk and leaves the remaining entries in place.
            for (String childName : file.list()) {
                File child = new File(file, childName);
                ret = deleteRecursively(child);
                if (!ret) {
                    return ret;
                }
            }
        }

        ret = file.delete();
        return ret;
    }

    /**
     * Recurses into directories and deletes every entry whose name ends in ".zip", ignoring delete
     * results. A directory named like that is removed only if it ends up empty.
     */
    public static void deleteZipFiles(File file) {
        if (file == null) return;

        if (file.isDirectory()) {
            for (String childName : file.list()) {
                File child = new File(file, childName);
                deleteZipFiles(child);
            }
        }

        if (file.getName().endsWith(".zip")) {
            file.delete();
        }
    }
}
