// Stand-in for the Qiyu SDK's log file writer (com.qiyukf.basesdk.log.LogWriter; the SDK is not served),
// the sink of the SDK's Logger that the first commit holds.
package com.qiyukf.basesdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Logger's file sink: appends each line (time, tag, message, stack) to &lt;baseDir&gt;/&lt;fdid&gt;.log,
 * or gzip-compressed to &lt;fdid&gt;.log.gz.
 */
class LogWriter {
    private String baseDir;
    private final String fdid;
    private final boolean compress;

    LogWriter(String baseDir, String fdid, boolean compress) {
        this.baseDir = baseDir;
        this.fdid = fdid;
        this.compress = compress;
    }

    void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    synchronized void log(String tag, long timestamp, String message, Throwable throwable) throws IOException {
        File dir = new File(baseDir);
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, fdid + (compress ? ".log.gz" : ".log")), true);
        if (compress) {
            out = new GZIPOutputStream(out);
        }
        try (Writer writer = new OutputStreamWriter(out, "UTF-8")) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(timestamp))
                    + " " + tag + " " + message + "\n");
            if (throwable != null) {
                writer.write(Log.getStackTraceString(throwable) + "\n");
            }
        }
    }
}
