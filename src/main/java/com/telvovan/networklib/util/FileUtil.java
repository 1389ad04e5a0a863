/*
 * Static helpers for files: read an asset into a string, delete a path, derive a file name from a
 * URL, build a timestamped name, and sort or filter File objects. Each I/O helper catches its own
 * exceptions and prints them instead of throwing.
 */
package com.telvovan.networklib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.regex.Pattern;

public class FileUtil {
    /**
     * Matches an "attachment; filename=..." value, case-insensitive. The \1 back-reference
     * requires a closing quote only if an opening one was present, and group 2 holds the bare
     * name.
     */
    private final static Pattern attachmentPattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    private final static Pattern inlinePattern = Pattern.compile("inline;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    private FileUtil() {
    }

    /**
     * Errors from close are only printed, so cleanup never hides the caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns "" on any failure, e.g. a missing asset, so callers can't tell failure from an empty
     * file.
     */
    public static String readAssetAsString(Context context, String fileName) {
        BufferedReader bufferedReader = null;
        try {
            InputStream no = context.getResources().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(no));
            char[] buf = new char[1024];
            // available() is only a capacity hint, and the loop reads until end of stream.
            StringBuffer fileText = new StringBuffer(no.available());
            int len;

            while((len = bufferedReader.read(buf)) != -1) {
                fileText.append(String.valueOf(buf, 0, len));
            }

            return fileText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
        }

        return "";
    }

    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String extractFileNameFromUrl(String url) {
        String fullFileName = null;
        if(!TextUtils.isEmpty(url)) {
            String decodedUrl = Uri.decode(url);
            if(!TextUtils.isEmpty(decodedUrl)) {
                int queryIndex = decodedUrl.lastIndexOf(".");
                String extension = null;
                // The extension comes from the last dot in the whole URL, query included, and only
                // if the dot plus at most three characters ends the string.
                if(queryIndex != -1 && decodedUrl.length() - queryIndex < 5) {
                    extension = decodedUrl.substring(queryIndex);
                }

                queryIndex = decodedUrl.indexOf("?");
                // Index > 0, so a '?' at position 0 is not treated as a query start.
                if(queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }

                queryIndex = decodedUrl.indexOf("#");
                if(queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }

                if(!decodedUrl.endsWith("/")) {
                    queryIndex = decodedUrl.lastIndexOf("/") + 1;
                    if(queryIndex > 0) {
                        fullFileName = decodedUrl.substring(queryIndex);
                    }
                }

                if(!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(fullFileName) && !fullFileName.contains(".")) {
                    fullFileName = fullFileName + extension;
                }
            }
        }

        return fullFileName;
    }

    /**
     * Result is current millis, then str, then prefix, concatenated in that order.
     */
    public static String generateFileName(String str, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.append(str);
        sb.append(prefix);
        return sb.toString();
    }

    /**
     * Case-insensitive order made by lowercasing both names with the default locale.
     */
    public static Comparator<File> nameComparator = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return compareNames(a,b);
        }

        public int compareNames(File a, File b) {
            String left = a.getName().toLowerCase();
            String joined = b.getName().toLowerCase();
            return left.compareTo(joined);
        }
    };


    /**
     * Accepts regular files whose names don't begin with a dot, so hidden files are skipped.
     */
    public static FileFilter fileOnlyFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String fileName = file.getName();
            return file.isFile() && !fileName.startsWith(".");
        }
    };

    /**
     * Same hidden-name rule as fileOnlyFilter, but for directories.
     */
    public static FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String fileName = file.getName();
            return file.isDirectory() && !fileName.startsWith(".");
        }
    };
}
