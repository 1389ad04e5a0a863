/*
 * Robolectric tests of the app monitor. They cover a crash written to files by the default
 * uncaught exception handler and uploaded on the next start, a slow main thread reported as a
 * block, a custom report zipped and uploaded, and network calls stored and averaged per url.
 * Upload steps are checked through the AppMonitor log lines that awaitLog polls for.
 */
package com.telvovan.appmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.libcore.net.RetrofitUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // the user allowed storage, as the app asks on its first page
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits until the monitor logs the line; uploads answer on the main looper, run if asked. */
    private static void awaitLog(String line, boolean runMainLooper) throws InterruptedException {
        // Polls up to 150 times, 100 ms apart, so about 15 seconds before failing.
        for (int i = 0; i < 150; i++) {
            if (runMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
                // The message must equal the line exactly.
                if (item.msg.equals(line)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no log: " + line);
    }

    @Test
    public void crashIsWrittenThenUploadedByTheNextStart() throws Exception {
        File dir = new File(ExceptionMonitor.exceptionPath);
        // Starting from an empty folder makes this crash the first file, crash_0.txt.
        FileUtil.deleteRecursively(dir);
        // after the monitor the crash screen's handler would end the process: stop at the monitor
        Thread.UncaughtExceptionHandler monitorHandler = Thread.getDefaultUncaughtExceptionHandler();
        // getDeclaredField throws if the default handler's class has no previousHandler field, so
        // the test fails at once.
        java.lang.reflect.Field previous = monitorHandler.getClass().getDeclaredField("previousHandler");
        previous.setAccessible(true);
        previous.set(monitorHandler, (Thread.UncaughtExceptionHandler) (t, e) -> { });
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the files
        // are already written.
        thread.join();
        File crash = new File(dir, "crash_0.txt");
        assertTrue(new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8)
                .contains("IllegalStateException: boom in a worker"));
        // The crash also leaves a network_0.txt beside it.
        assertTrue(new File(dir, "network_0.txt").isFile());

        app.onCreate(); // the next start
        // The upload starts from onCreate, so the main looper is run while waiting.
        awaitLog("UploadUtil uploadCrashInfo success", true);
        for (int i = 0; i < 50 && dir.exists(); i++) {
            Thread.sleep(100); // the folder goes right after the success is logged, on the upload's thread
        }
        assertFalse(dir.exists());
    }

    @Test
    public void slowMainThreadBlockIsReported() throws Exception {
        File dir = new File(BlockMonitor.blockPath);
        FileUtil.deleteRecursively(dir);
        // Clears queued main-looper work before the block starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep is on the test's own thread, so this test method's name is in the stack the
        // report captures.
        Thread.sleep(Monitor.getCustomInfo().getBlockThreshold() + 1200); // the main thread is busy past a tick period
        for (int i = 0; i < 200 && !new File(dir, "crash_0.txt").isFile(); i++) { // a busy machine writes late
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        String report = new String(Files.readAllBytes(new File(dir, "crash_0.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("\"type\":\"BLOCK\""));
        assertTrue(report.contains("slowMainThreadBlockIsReported"));
    }

    @Test
    public void customReportIsZippedAndUploaded() throws Exception {
        File dir = new File(CustomReport.reportPath);
        dir.mkdirs();
        // A stale one-byte zip is left in the folder; the checks below show it is neither packed
        // into monitor_info.zip nor kept after the upload.
        Files.write(new File(dir, "stale.zip").toPath(), new byte[]{1});
        CustomReport.report("pay page", "no channel", new RuntimeException("no channel"));
        // The zip is made without running the main looper; the upload awaited next needs the
        // looper run.
        awaitLog("SubmitHistoryInfo submitReportInfo zip success", false);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, "monitor_info.zip")))) {
            // Exactly one entry: the report's own file, report_0.txt.
            assertEquals("report_0.txt", zip.getNextEntry().getName());
            assertEquals(null, zip.getNextEntry());
        }
        awaitLog("UploadUtil uploadReportInfo success", true);
        assertFalse(dir.exists());
    }

    @Test
    public void appRequestsAreRecordedAndAveragedPerUrl() throws Exception {
        // A real call through the app's OkHttp client, which the monitor records in the database.
        RetrofitUtils.mClient.newCall(new Request.Builder()
                .url(RetrofitUtils.HOST + "front/base_param/query_url").build()).execute().close();
        NetListInfo last = DBManager.getInstance().queryNetListInfo("1").get(0);
        assertEquals(RetrofitUtils.HOST + "front/base_param/query_url", last.getRequestURLString());
        assertEquals("200", last.getResponseStatusCode());

        // The status-200 rows with times 100 and 300 average to 200 ms, written as "0.20" with a
        // count of 2; the 500 row and the 25000 row are left out of that average.
        for (String[] row : new String[][]{{"200", "100"}, {"200", "300"}, {"500", "900"}, {"200", "25000"}}) {
            NetListInfo info = new NetListInfo();
            info.setRelativeURLString("https://api.example/front/averaged");
            info.setResponseStatusCode(row[0]);
            info.setResponseTime(row[1]);
            DBManager.getInstance().insertNetListInfo(info);
        }
        String beans = new Gson().toJson(DBManager.getInstance().queryNetworkBeans());
        assertTrue(beans, beans.contains(
                "{\"url\":\"https://api.example/front/averaged\",\"responseTime\":\"0.20\",\"requestCount\":\"2\"}"));
        // The 500 row appears in the error list with its time of 900.
        assertTrue(new Gson().toJson(DBManager.getInstance().queryErrorNetListInfo()).contains("\"responseTime\":\"900\""));
    }
}
