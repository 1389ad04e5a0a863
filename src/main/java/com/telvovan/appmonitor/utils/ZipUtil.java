/*
 * Writes a set of files into one flat zip, each entry named after the file alone, and reports
 * success as a boolean.
 */
package com.telvovan.appmonitor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs report files (each under its own name) into one zip for upload.
 */
public class ZipUtil {
    /**
     * Anything that is not a regular file, such as a folder or a missing path, is skipped. Since
     * entries carry only the file name, two files with the same name from different folders make
     * ZipOutputStream throw, which ends in false. Any IOException, including one while closing,
     * returns false and may leave a partly written zip behind.
     */
    public static boolean zipFiles(Collection<File> files, File zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
